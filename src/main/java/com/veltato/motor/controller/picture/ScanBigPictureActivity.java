/*
 * Shows a full-screen pager of images passed in as a string array, starting at a chosen index.
 * Each page is loaded with Glide, and a shared progress bar shows until the load ends. Tapping a
 * page closes the activity. Long-pressing offers a save action that reloads the selected image
 * through Universal Image Loader, writes it as a JPEG under DCIM/Camera, and registers it with the
 * media store. A page listener keeps currentPosition in step with the pager so that the save acts
 * on the page on screen rather than the page that was bound.
 */
package com.veltato.motor.controller.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.adapter.RecommendAdAdapter;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ScanBigPictureActivity extends BaseButterKnifeActivity {

    @BindView(R.id.activity_scan_big_picture_vp)
    MotorViewPager activity_scan_big_picture_vp;

    @BindView(R.id.activity_scan_big_picture_progress)
    ProgressBar activity_scan_big_picture_progress;

    /**
     * Index of the page on screen. Only onPageSelected updates it, and the long-press save reads
     * it.
     */
    int currentPosition;
    String[] images;
    /**
     * Page to open first, taken from the intent and defaulting to 0.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题和信号频
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏

        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 大图浏览页面
     * @param position 展示第一张图的脚标
     * @param context 上下文
     */
    public static void showBigPic(final int position, final String images[], final Activity context){
        Intent intent = new Intent(context, ScanBigPictureActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("position", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 初始化
     */
    private void init() {
        images=getIntent().getStringArrayExtra("images");
        position=getIntent().getIntExtra("position",0);

        activity_scan_big_picture_vp.setAdapter(new RecommendAdAdapter<String>(this, Arrays.asList(images), R.layout.item_scan_big_picture, 1.0f) {
            @Override
            public void pushItem(View convertView, String item, int index) {

                try {
                    final EasePhotoView image = (EasePhotoView) convertView.findViewById(R.id.item_scan_big_image);

                    image.setOnPhotoTapListener((view, x, y) -> ScanBigPictureActivity.this.finish());

                    // The progress bar is a single view for the whole pager, so binding any page
                    // shows it and whichever load ends first hides it.
                    if(activity_scan_big_picture_progress !=null){
                        activity_scan_big_picture_progress.setVisibility(View.VISIBLE);
                    }

                    // The save reads currentPosition, not index, so it acts on the selected page.
                    // Returning false leaves the long click unconsumed.
                    image.setOnLongClickListener(v -> {
                        listDialog.create("",new String[]{getString(R.string.str_save_to_sdcard)}, (dialog, which) -> {
                            // The pattern uses only underscores as separators, so the file name
                            // has no colons or spaces.
                            String date = DateTimeUtils.formatDate(System.currentTimeMillis(),"yyyy_MM_dd_HH_mm_ss");
                            save(images[currentPosition],"MZ_"+date);
                        }).show();
                        return false;
                    });

                    // Loads at original size with every cache kind kept on disk. Both callbacks
                    // return false, so Glide still carries out its normal handling of the result
                    // in the image view.
                    Glide.with(ScanBigPictureActivity.this).load(images[index]).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if(activity_scan_big_picture_progress !=null){
                                activity_scan_big_picture_progress.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if(activity_scan_big_picture_progress !=null){
                                activity_scan_big_picture_progress.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(image);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        activity_scan_big_picture_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after the listener is attached, so moving to a non-zero start page fires
        // onPageSelected and sets currentPosition. For a start of 0, the field's default already
        // matches.
        activity_scan_big_picture_vp.setCurrentItem(position);
    }

    /**
     * Fetches the image again with disk and memory caching. Only a completed load leads to a save;
     * failures and cancellations do nothing.
     */
    private void save(String uri, String fileName){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().loadImage(uri,options,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // fileName already starts with MZ_ from the long-press handler, so the saved file
                // is named MZ_MZ_ plus the timestamp, with .jpg added in saveBmp2Gallery.
                saveBmp2Gallery(loadedImage,"MZ_"+fileName);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 保存图片
     * @param bmp 图片的Bitmap对象
     * @param picName 图片文件名
     */
    @Override
    public void saveBmp2Gallery(Bitmap bmp, String picName) {

        String path=null;

        File file=null;

        // The folder is not created here. If opening the stream throws, the catch below returns
        // before anything is registered.
        String bmpPath = Environment.getExternalStorageDirectory()+ File.separator + Environment.DIRECTORY_DCIM + File.separator +"Camera"+File.separator ;
        // 系统图库路径
        FileOutputStream fos = null;
        try {
            file = new File(bmpPath, picName + ".jpg");
            path=file.toString();
            fos = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the method returns here, so no media-store entry, broadcast or toast
            // follows. The finally block still closes the stream if it was opened.
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Adds the bitmap to the media store as its own entry, with the file path as its title.
        // This has to happen before the bitmap is recycled below.
        MediaStore.Images.Media.insertImage(getContentResolver(),
                bmp, path, null);
        //发送广播，通知刷新图库的显示
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Points the media scanner at the file just written so galleries list it.
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);

        if(bmp!=null){
            // After recycling, the bitmap can no longer be drawn, so the loaded image must not be
            // used after this method.
            bmp.recycle();
        }

        ToastUtils.showShortToast(ScanBigPictureActivity.this,"图片保存成功");
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_scan_big_picture;
    }
}
