/*
 * Builds a share sheet that slides in from the bottom, shows a preview bitmap and offers three
 * share actions through a ReportClick callback. The constructor inflates the layout and binds
 * every button. Callers set the callback, may pass an image to showShot, and call show. The exit
 * button and disMissDialog close it only while it is showing.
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

public class ShareDialog {
    private static ShareDialog shareDialog;
    private Context mContext;
    protected Dialog reportDialog;
    private View view;
    private ImageView create_poster_iv,wx_bottom_iv,wx_circle_iv,exit_iv,show_iv;

    /**
     * Returns the static instance when one is set; when it is null, builds a new ShareDialog from
     * the given context and returns that.
     */
    public static ShareDialog getInstance(Context context){
        if(shareDialog == null){
            return new ShareDialog(context);
        }
        return shareDialog;
    }

    public ShareDialog(Context context) {
        mContext = context;
        view = View.inflate(context, R.layout.share_bottom, null);
        reportDialog = new Dialog(mContext, R.style.Transport_Dialog);
        Window dialogWindow = reportDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_top); //设置弹出形式为从底部弹出动画
        reportDialog.setContentView(view);
        reportDialog.setCanceledOnTouchOutside(true);

        create_poster_iv = view.findViewById(R.id.create_poster_iv);
        wx_bottom_iv = view.findViewById(R.id.wx_bottom_iv);
        wx_circle_iv = view.findViewById(R.id.wx_circle_iv);
        exit_iv = view.findViewById(R.id.exit_iv);
        show_iv = view.findViewById(R.id.show_iv);

        exit_iv.setOnClickListener((v)->{
            disMissDialog();
        });

        // These listeners use reportClick when tapped, so setReportClick must be called before the
        // sheet is shown.
        create_poster_iv.setOnClickListener((v)->{
            reportClick.createPosterClick();
        });

        wx_bottom_iv.setOnClickListener((v)->{
            reportClick.wxClick();
        });

        wx_circle_iv.setOnClickListener((v)->{
            reportClick.wxCircleClick();
        });

    }

    /**
     * Puts the bitmap into the preview image view; it works whether it is called before or after
     * show.
     */
    public void showShot(Bitmap bitmap) {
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


    private ReportClick reportClick;

    public void setReportClick(ReportClick report) {
        this.reportClick = report;
    }

    public interface ReportClick {
        void createPosterClick();
        void wxClick();
        void wxCircleClick();
    }

}
