/*
 * Static helpers that decode, scale, measure and re-encode Android bitmaps. The file decoders use
 * two passes. A bounds-only decode fills outWidth/outHeight, and an inSampleSize is worked out
 * from those and the wanted size. A second decode then loads the smaller image, sometimes followed
 * by a ThumbnailUtils crop. Other helpers convert between bitmaps and encoded bytes, draw a View
 * into a bitmap, and shrink bitmaps by lowering JPEG quality or by scaling repeatedly until a
 * byte-size limit is met, with getBitmapSize supplying the in-memory size those checks use.
 */
package com.veltato.motor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Bitmap工具类
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Decodes the file at half its width and height. The bounds pass gives outWidth/outHeight, and
     * halving gives w and h, never below 1. The per-axis ratio becomes inSampleSize. For example,
     * 1000x800 gives w=500 and h=400, so both ratios are 2 and the decode is sampled by 2.
     * extractThumbnail then fits the result to exactly 500x400 and recycles the intermediate
     * bitmap.
     */
    public static Bitmap compressImage(String path) {
        //缩放图片的尺寸为原图的一半
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        int w = Math.max(1, opts.outWidth / 2);
        int h = Math.max(1, opts.outHeight / 2);

        int widthScale = opts.outWidth / w;
        int heightScale = opts.outHeight / h;
        //缩放
        int scale = 1;
        // Takes the smaller of the two ratios so neither axis is sampled below its target.
        if (widthScale >= heightScale) {
            scale = heightScale;
        } else {
            scale = widthScale;
        }
        // Keeps inSampleSize at least 1 whatever the bounds pass reported.
        if (scale <= 0) {
            scale = 1;
        }
        opts.inSampleSize = scale; //设置缩放比例
        //重新读入图片，注意这次要把opts.inJustDecodeBounds 设为 false哦
        bitmap = BitmapFactory.decodeFile(path, opts);
        //利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    private void handleBitmap() {
        try {
            String path = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + "device.png";
            FileInputStream fis = new FileInputStream(path);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inTempStorage = new byte[100 * 1024];
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            option.inPurgeable = true;
            option.inSampleSize = 4;
            option.inInputShareable = true;
            BitmapFactory.decodeStream(fis, null, option);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把某个View界面视图绘制成图片，并缩小为宽高的四分之一
     *
     * @param view
     * @return 宽或高为0时返回null
     */
    public static Bitmap getViewBitmap(View view) {
        // Bitmap.createBitmap rejects zero dimensions, so a view that has not been laid out
        // returns null before anything is allocated.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // RGB_565 has no alpha channel, so transparent parts of the view do not stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // Quarter size on each axis with integer division: a 1080x1920 view yields 270x480.
        return ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4);
    }

    /**
     * Bitmap转byte
     *
     * @param bm
     * @return
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 still drops any alpha channel. The bytes are an encoded image, not
        // raw pixels, so byte2Bitmap can decode them back.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * byte2Bitmap
     *
     * @param b
     * @return
     */
    public static Bitmap byte2Bitmap(byte[] b) {
        // Decodes the whole array. The decoder returns null when the bytes are not a recognised
        // image format.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * 从sdcard中读取图片
     *
     * @param pathName  图片路径
     * @param reqHeight 压缩到指定高度
     * @param reqWidth  压缩到指定宽度
     * @return
     */
    public static Bitmap getBitmapFromSDCard(String pathName, int reqHeight, int reqWidth) {
        // 根据path获取图片并进行裁剪
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 第一次读入bitmap,只量边, 此时options.outWidth 为原图宽度,options.outHeight 为原图高度
        options.inJustDecodeBounds = true;
        // reqHeight is passed before reqWidth here and in calculateInSampleSize, so keep that
        // order when calling either.
        BitmapFactory.decodeFile(pathName, options);
        // 设置采样比例
        options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth);

        // 重新读入图片,这次把options.inJustDecodeBounds 设回false,不再只量边,确定采样比例后,开始读入图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }

    /**
     * calculate inSampleSize
     *
     * @param options
     * @param reqHeight
     * @param reqWidth
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;
        // Only the longer side is compared with its own target, using integer division. 4000x3000
        // with reqWidth 1000 gives 4, while 1800x1200 with reqWidth 1000 gives 1. A square image
        // keeps 1.
        if (outWidth > outHeight) {
            if (outWidth > reqWidth) {
                inSampleSize = outWidth / reqWidth;
            }
        } else if (outWidth < outHeight) {
            if (outHeight > reqHeight) {
                inSampleSize = outHeight / reqHeight;
            }
        }
        // The clamp covers a negative target, where the quotient would be negative.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * Returns the size in whole megabytes, truncated, so anything under 1 MB reads as 0. A missing
     * file only logs and returns 0. available() gives an int byte count from a freshly opened
     * stream, which is closed in finally.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available() / 1024 / 1024;
            } finally {
                fis.close();
            }
        } else {
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 实现压缩
     * 质量进行压缩，需要小于100kb
     *
     * @param bitmap
     * @return
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        // Encodes once as lossless PNG to measure the size. Only if that is over 100 KB does the
        // loop switch to JPEG.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        Log.i(TAG, "compressImage: " + baos.toByteArray().length / 1024);
        int options = 100;
        // The check uses whole kilobytes, so the loop continues while the data is 101 KB (103424
        // bytes) or more. Quality steps 100, 90 … 0 give at most 11 JPEG attempts. Once 0 has been
        // tried, options becomes -10 and the loop ends, keeping the last encoding even if it is
        // still over the limit.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset(); //重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The returned bitmap is decoded from the compressed bytes, so it carries the JPEG
        // artefacts. The input bitmap is not changed.
        Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return newBitmap;
    }

    /**
     * 按0.9的比例循环缩放bitmap，直到不大于128KB
     *
     * @param bitmap
     * @return
     */
    public static Bitmap compressBitmap(Bitmap bitmap){
        Log.i(TAG, "compressBitmap: "+ BitmapUtils.getBitmapSize(bitmap)/1024);
        // Each pass builds a new bitmap at 90% of each side, about 81% of the bytes. The loop
        // stops once getBitmapSize falls to 128 KB or less, counted in whole kilobytes.
        while(BitmapUtils.getBitmapSize(bitmap)/1024>128){
            Matrix matrix = new Matrix();
            matrix.setScale(0.9f, 0.9f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * 计算bitmap的真实大小
     *
     * @param bitmap
     * @return
     */
    public static int getBitmapSize(Bitmap bitmap) {
        //API 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getAllocationByteCount reports the allocated buffer, which can be larger than the
            // pixel data for a reused bitmap.
            return bitmap.getAllocationByteCount();
        }
        //API 12
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // The fallback works out the pixel byte count by hand: a 100x100 ARGB_8888 bitmap has 400
        // row bytes, so 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
