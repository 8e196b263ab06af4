/*
 * Glide target that shows a bitmap and resizes its ImageView's height so the image keeps its
 * aspect ratio at the view's current width.
 */
package com.veltato.motor.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class TransformationUtils extends ImageViewTarget<Bitmap>{

    /**
     * 根据原图和控件宽度改变图片高度。
     */
    private ImageView target;
    public TransformationUtils(ImageView target) {
        super(target);
        this.target = target;
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
        //获得图片的宽，高
        int width = resource.getWidth();
        int height = resource.getHeight();
        //设置想要的大小
        double newWidth = target.getWidth();
        //计算缩放比例
        float scaleWidth = (float) (newWidth * 0.1) / (float) (width * 0.1);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.height=(int)(height*scaleWidth);
        target.setLayoutParams(params);
    }
}
