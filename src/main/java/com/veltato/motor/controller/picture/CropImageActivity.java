/*
 * Shows an image from a caller-supplied path inside a crop view. When the title bar's right button
 * is pressed, it writes the cropped bitmap to a fixed JPEG file and returns that file's path as
 * the activity result. StartCropImageActivity stores the request code in a static field, and init
 * later reads that field to choose the crop frame's shape, so the activity has to be started
 * through that method.
 */
package com.veltato.motor.controller.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.utils.ImageUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.crop.CropImageView;

public class CropImageActivity extends BaseButterKnifeActivity {

    public static String IMAGE_PATH="IMAGE_PATH";

    @BindView(R.id.crop_image)
    CropImageView crop_image;

    @BindView(R.id.activity_crop_title)
    MotorTitleView activity_crop_title;
    /**
     * Static, so every instance shares it and sees the last value passed to
     * StartCropImageActivity.
     */
    private static int mRequestCode;

    /**
     * 开启剪裁图片页面
     * @param context 上下文
     * @param imagePath 需要剪裁的图片路径
     */
    public static void StartCropImageActivity(Activity context, String imagePath, int requestCode) {
        Intent intent=new Intent(context,CropImageActivity.class);
        intent.putExtra(IMAGE_PATH,imagePath);
        mRequestCode = requestCode;
        context.startActivityForResult(intent,mRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        Intent intent=getIntent();
        String imagePath=intent.getStringExtra(IMAGE_PATH);
        Drawable drawable=ImageUtils.rotateDrawable(imagePath);
        int widthPixels=DisplayUtils.getWidthPixels(this);
        // With request code 4370 the frame height is 0.56 of the screen width: a 1080 px width
        // gives (int)604.8 = 604 px. Any other code gives a square frame.
        if (mRequestCode == 4370) {
            crop_image.setDrawable(drawable,widthPixels,(int)(widthPixels*0.56));
        }else {
            crop_image.setDrawable(drawable,widthPixels,widthPixels);
        }
        activity_crop_title.setOnTitleClickListener(this);
    }

    @Override
    public void onRight1Click(View v) {
        // The crop is encoded and written off the main thread. The result always names the same
        // file, so each crop overwrites the previous one.
        new Thread(() -> {
            if (crop_image!=null){
                FileUtil.writeImage(crop_image.getCropImage(),FileUtil.SDCARD_PAHT+"/crop.jpg",100);
                Intent intent=new Intent();
                intent.putExtra(IMAGE_PATH,FileUtil.SDCARD_PAHT+"/crop.jpg");
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        }).start();
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_crop_image;
    }
}
