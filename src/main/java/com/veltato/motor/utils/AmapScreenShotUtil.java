/*
 * Builds screenshots from bitmaps and views. getMapAndViewScreenShot draws a map bitmap and then
 * the drawing caches of overlay views onto a canvas the size of the parent view. saveScreenShot
 * runs that on a new thread and writes the result as a PNG to external storage. toConformBitmap
 * stacks three bitmaps vertically at the middle bitmap's width, filling narrower top or bottom
 * strips with white.
 */
package com.veltato.motor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.TextureMapView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 得到屏幕截图
 */
public class AmapScreenShotUtil {

    /**
     *
     * @param mapBitmap 得到的地图截图
     * @param parentView  要在地图截下的图的基础上增加的信息的截图
     * @param myMapView 含有地图的view
     * @param views     含有其他信息的view
     */
    public static void saveScreenShot(final Bitmap mapBitmap, final ViewGroup parentView, final
                                      TextureMapView myMapView,
                                      final View... views) {
        // Composing and writing the file happen on a separate thread, so the method returns at
        // once and gives no result or error to the caller.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = getMapAndViewScreenShot(mapBitmap, parentView, myMapView, views);
                // When external storage is not mounted, the composed image is made but nothing is
                // written.
                String sdStatus = Environment.getExternalStorageState();
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                FileOutputStream out = null;
                // The file name is fixed, so each call overwrites the same file in the storage
                // root.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File
                        .separator + "test1.png");
                try {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality value 100.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);// 把数据写入文件
                    // After a successful write both bitmaps are recycled, so callers must not draw
                    // mapBitmap after passing it in.
                    bitmap.recycle();
                    mapBitmap.recycle();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 获得带有地图地图view的截图
     *
     * @param mapBitmap 得到的地图截图
     * @param parentView  要在地图截下的图的基础上增加的信息的截图
     * @param myMapView 含有地图的view
     * @param views     含有其他信息的view
     * @return 合成的截图
     */
    public static Bitmap getMapAndViewScreenShot(final Bitmap mapBitmap, final ViewGroup
            parentView, final TextureMapView myMapView, View... views) {
        // The formatter is only used for timing log lines.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss:SSS");
        Log.d("fskr23fsdfsdfaa", "--3   " + sdf.format(new Date(System.currentTimeMillis())));
        // Output has the size of parentView; getLeft/getTop are parent-relative, so positions match
        // when the map and overlays are direct children of parentView.
        Bitmap bitmap1 = Bitmap.createBitmap(parentView.getWidth(),
                parentView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        // The map is drawn first, so the overlay views paint on top of it.
        canvas.drawBitmap(mapBitmap, myMapView.getLeft(), myMapView.getTop(), null);
        for (View view : views) {
            // Turning on the drawing cache makes getDrawingCache render the view into a bitmap.
            // Views are drawn in argument order, so later ones cover earlier ones.
            view.setDrawingCacheEnabled(true);
            Bitmap bp = view.getDrawingCache();
            canvas.drawBitmap(bp, view.getLeft(), view.getTop(), null);
        }
        Log.d("fskr23fsdfsdfaa", "--4   " + sdf.format(new Date(System.currentTimeMillis())));
        return bitmap1;
    }

    /**
     * 纵向拼接三张图片，宽度不足的部分用白色补齐
     */
    public static Bitmap toConformBitmap(Bitmap topBitmap, Bitmap middleBitmap, Bitmap bottonBitmap) {

        // A null top bitmap returns null, and the other two inputs are not recycled.
        if (topBitmap == null) {
            return null;
        }
        int topBitmapWidth = topBitmap.getWidth();// 获取顶部部分的宽度

        // The middle width sets the output width, so a wider top or bottom bitmap is cut off on
        // the right.
        int middleWidth = middleBitmap.getWidth();// 获取信息区分的宽度
        int botWidth = bottonBitmap.getWidth();// 获取底部部分的宽度

        int topBitmapHeight = topBitmap.getHeight();

        int middleBitmapHeight = middleBitmap.getHeight();
        int botBitmapHeight = bottonBitmap.getHeight();
        //这里设置新生成的bitmap的宽和高分别为信息去的宽和和三块不分的高度
        Bitmap newBitmap = Bitmap.createBitmap(
                middleWidth, topBitmapHeight + middleBitmapHeight + botBitmapHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(topBitmap, 0, 0, null);
        if (topBitmapWidth < middleWidth) {
            System.out.println("绘制头");
            //不够的宽和上面bitmap一样的高
            Bitmap buChongBitmap = Bitmap.createBitmap(middleWidth - topBitmapWidth, topBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(buChongBitmap);
            int buChongColor = 0xffffffff;
            canvas1.drawColor(buChongColor);
            canvas.drawBitmap(buChongBitmap, topBitmapWidth, 0, null);
        }

        // The middle starts at y=top height and the bottom at y=top+middle height, with no gaps.
        canvas.drawBitmap(middleBitmap, 0, topBitmapHeight, null);
        canvas.drawBitmap(bottonBitmap, 0, topBitmapHeight + middleBitmapHeight, null);

        // The bottom strip is filled the same way as the top strip, starting at the bottom
        // bitmap's right edge.
        if (botWidth < middleWidth) {
            System.out.println("绘制");
            Bitmap butChongBitmap = Bitmap.createBitmap(middleWidth - botWidth, botBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(butChongBitmap);
            int buChongColor = 0xffffffff;
            canvas1.drawColor(buChongColor);
            canvas.drawBitmap(butChongBitmap, botWidth, topBitmapHeight + middleBitmapHeight, null);
        }
        canvas.save();
        canvas.restore();
        // All three inputs are recycled, so callers must not use them after this call.
        topBitmap.recycle();
        middleBitmap.recycle();
        bottonBitmap.recycle();

        return newBitmap;
    }
}
