/*
 * Shows a non-cancelable dialog with a circular image and a hint text. create sets the text,
 * starts loading the image URL into the image view through ImageLoader, and returns this. The
 * close view is the way to dismiss it.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.R;
import com.veltato.motor.widget.image.CircleImageView;

public class RidingLevelDialog extends Dialog {

    private Context mContext;
    private CircleImageView dialog_level_image;
    private TextView dialog_level_level_hint;
    private TextView dialog_level_close;

    public RidingLevelDialog(Context context) {
        super(context, R.style.corners_dialog);
        mContext = context;
        setContentView(R.layout.dialog_level);
        // With setCancelable(false), neither the back key nor an outside touch closes it, so in
        // this class the close view's listener is the only exit.
        setCancelable(false);
        dialog_level_image = (CircleImageView) findViewById(R.id.dialog_level_image);
        dialog_level_level_hint = (TextView) findViewById(R.id.dialog_level_level_hint);
        dialog_level_close = (TextView) findViewById(R.id.dialog_level_close);
        dialog_level_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public RidingLevelDialog create(String imageUrl, String levelHint) {
        dialog_level_level_hint.setText(levelHint);
        ImageLoader.getInstance().displayImage(imageUrl, dialog_level_image);
        return this;
    }

}
