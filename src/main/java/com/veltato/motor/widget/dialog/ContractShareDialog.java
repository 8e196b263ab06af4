/*
 * Shows a bottom sheet that previews a bitmap set through showShot and offers three actions (save,
 * wxClick, copyLink), each forwarded to a single OnClickListener. The exit button closes the sheet
 * itself. setOnClickListener must be called before any action is tapped, because the handlers call
 * the listener without a null check.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.veltato.motor.R;

public class ContractShareDialog {

    protected Dialog reportDialog;
    private Context mContext;

    private View view;

    private ImageView iv_save;
    private ImageView wx_bottom_iv;
    private ImageView iv_copy_link;
    private ImageView exit_iv;
    private OnClickListener onClickListener;
    private ImageView show_iv;

    private static ContractShareDialog shareDialog;

    /**
     * Returns the stored instance when the static field is set; otherwise builds a new dialog with
     * the given context.
     */
    public static ContractShareDialog getInstance(Context mContext){
        if(shareDialog==null){
            return new ContractShareDialog(mContext);
        }
        return shareDialog;
    }

    public ContractShareDialog(Context context) {

        mContext = context;

        view = View.inflate(mContext, R.layout.contract_share_bottom_dialog, null);

        reportDialog = new Dialog(mContext, R.style.Transport_Dialog);
        Window window = reportDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_top);
        reportDialog.setContentView(view);
        reportDialog.setCanceledOnTouchOutside(true);


        iv_save = (ImageView) view.findViewById(R.id.iv_save);
        wx_bottom_iv = (ImageView) view.findViewById(R.id.wx_bottom_iv);
        iv_copy_link = (ImageView) view.findViewById(R.id.iv_copy_link);
        exit_iv = (ImageView) view.findViewById(R.id.exit_iv);
        show_iv = (ImageView) view.findViewById(R.id.show_iv);

        // Routed through disMissDialog, which dismisses only while the sheet is showing.
        exit_iv.setOnClickListener(v -> disMissDialog());

        // Forwards to the listener without a null check and leaves the sheet open, so the listener
        // decides when to call disMissDialog.
        iv_save.setOnClickListener(v -> {

            onClickListener.save();

        });

        wx_bottom_iv.setOnClickListener(v -> {
            onClickListener.wxClick();
        });
        iv_copy_link.setOnClickListener(v -> {
            onClickListener.copyLink();
        });
    }

    /**
     * Sets the preview image shown on the sheet. It can be called before or after show.
     */
    public void showShot(Bitmap bitmap){
        show_iv.setImageBitmap(bitmap);
    }


    public Dialog getDialog() {

        return reportDialog;
    }

    public void disMissDialog() {

        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
    }

    public void show() {
        reportDialog.show();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{

        void save();
        void wxClick();
        void copyLink();

    }
}
