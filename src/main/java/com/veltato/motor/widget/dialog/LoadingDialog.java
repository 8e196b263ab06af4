/*
 * A centred loading dialog whose message label stays hidden until a non-empty text or a positive
 * string resource is set. dismiss clears and hides the label again, so each showing starts without
 * a message unless a new one is set.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltato.motor.R;

public class LoadingDialog extends Dialog {

    private Context mContext;
    private TextView loadingText;

    public LoadingDialog(Context context) {
        super(context, R.style.corners_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        mContext = context;
        setContentView(R.layout.dialog_loading);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingText.setVisibility(View.GONE);
        // The dialog is cancelable, so a back press closes it. Dialog.cancel then calls the
        // overridden dismiss, which also resets the label.
        setCancelable(true);
    }

    public LoadingDialog setLoadingText(int resId) {
        // Ids of zero or below, such as 0 for no resource, are ignored and leave the label as it
        // was.
        if (resId > 0) {
            loadingText.setText(resId);
            loadingText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public LoadingDialog setLoadingText(String text) {
        if (!TextUtils.isEmpty(text)) {
            loadingText.setText(text);
            loadingText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dismiss() {
        // The label is reset before super.dismiss so that a reused instance does not show a stale
        // message.
        loadingText.setText("");
        loadingText.setVisibility(View.GONE);
        super.dismiss();
    }
}
