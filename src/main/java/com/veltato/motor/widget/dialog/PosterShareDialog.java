/*
 * Builds a share sheet for a poster that is anchored at the bottom, slides in from the bottom and
 * closes on an outside touch. The constructor binds four image buttons: three forward to a
 * ShareClick callback and the exit button dismisses. Callers register the callback with
 * setShareClick and then call show.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.veltato.motor.R;

public class PosterShareDialog {
    private Context mContext;
    protected Dialog shareDialog;
    private View view;
    private ImageView wechat_iv,circle_iv,save_iv,exit_iv;

    public PosterShareDialog(Context context) {
        mContext = context;
        view = View.inflate(context, R.layout.poster_bottom, null);
        shareDialog = new Dialog(mContext, R.style.Transport_Dialog);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_top); //设置弹出形式为从底部弹出动画
        shareDialog.setContentView(view);
        shareDialog.setCanceledOnTouchOutside(true);

        wechat_iv = view.findViewById(R.id.wechat_iv);
        circle_iv = view.findViewById(R.id.circle_iv);
        save_iv = view.findViewById(R.id.save_iv);
        exit_iv = view.findViewById(R.id.exit_iv);

        exit_iv.setOnClickListener((v)->{
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        });

        // These listeners read shareClick at click time, so setShareClick must run before the user
        // taps an icon; setting it any time after construction is enough.
        wechat_iv.setOnClickListener((v)->{
            shareClick.wechatClick();
        });

        circle_iv.setOnClickListener((v)->{
            shareClick.circleClick();
        });

        save_iv.setOnClickListener((v)->{
            shareClick.saveClick();
        });

    }

    public Dialog getShareDialog() {
        return shareDialog;
    }

    /**
     * Checks isShowing first, so calling this on a hidden dialog does nothing.
     */
    public void disMissDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    public void show() {
        shareDialog.show();
    }


    private ShareClick shareClick;

    public ShareClick getShareClick() {
        return shareClick;
    }

    public void setShareClick(ShareClick click) {
        this.shareClick = click;
    }

    public interface ShareClick {
        void wechatClick();
        void circleClick();
        void saveClick();
    }

}
