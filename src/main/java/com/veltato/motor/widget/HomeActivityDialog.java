/*
 * An abstract dialog that shows a close button and an image supplied by the caller. Tapping close
 * dismisses it, and tapping the image calls clickImageView, which subclasses implement.
 */
package com.veltato.motor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veltato.motor.R;

/**
 * @description： 参加活动弹窗
 */
public abstract class HomeActivityDialog extends Dialog implements View.OnClickListener {


    /**
     * Set only by the single-argument constructor.
     */
    private Context context;
    private ImageView closeImageView;
    private ImageView activityImageView;
    private ProgressBar loading;

    public HomeActivityDialog(Context context) {
        super(context, R.style.dialogTransparent);
        this.context = context;
    }

    public HomeActivityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HomeActivityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The image views exist only after this runs, which happens when the dialog is first shown.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_home_trans);
        closeImageView = (ImageView) findViewById(R.id.close_imageView);
        activityImageView = (ImageView) findViewById(R.id.activity_imageView);
        loading = (ProgressBar) findViewById(R.id.loading);



        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses; clickImageView is not called.
                HomeActivityDialog.this.dismiss();
            }
        });

        // The dialog stays open after an image tap unless the subclass dismisses it.
        activityImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImageView();
            }
        });

    }

    /**
     * activityImageView is assigned in onCreate, so this must be called after the dialog has been
     * created.
     */
    public void setImageView(Drawable drawable)
    {

        activityImageView.setImageDrawable(drawable);
    }

    /**
     * Runs on each tap of the activity image.
     */
    protected abstract void clickImageView();

    public void onClick(View v) {

    }
}
