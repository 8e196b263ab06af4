/*
 * Builds a bottom-anchored, animated sheet from R.layout.dialog_cancel with two actions: one
 * closes the sheet, the other hands control to the CancelAttend callback. Callers build it,
 * register the callback with setCancleAttend, then call show.
 */
package com.veltato.motor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veltato.motor.R;

public class CancelAttendDialog {

    protected Dialog cancleDialog;
    CancleAttend cancleAttend;
    private Activity mContext;

    private View view;

    private TextView bt_cancel;
    private TextView no_attend_tv;
    public CancelAttendDialog(Activity context) {

        mContext = context;

        view = View.inflate(mContext, R.layout.dialog_cancel, null);

        cancleDialog = new Dialog(mContext, R.style.Transport_Dialog);
        Window window = cancleDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_top);
        cancleDialog.setContentView(view);
        cancleDialog.setCanceledOnTouchOutside(true);


        bt_cancel = (TextView) view.findViewById(R.id.bt_cancel);
        no_attend_tv = view.findViewById(R.id.no_attend_tv);

        bt_cancel.setOnClickListener(v -> {

            if (cancleDialog != null && cancleDialog.isShowing()) {
                cancleDialog.dismiss();
            }

        });

        // The callback is called without a null check and the sheet is left open, so
        // setCancleAttend must run before this can be tapped, and the callback decides whether to
        // call dismiss.
        no_attend_tv.setOnClickListener(v -> {
            cancleAttend.cancleAttendPerson();
        });

    }


    public Dialog getDialog() {


        return cancleDialog;
    }

    public void show() {



        cancleDialog.show();


    }

    /**
     * Unlike the cancel button, this dismisses without first checking isShowing.
     */
    public void dismiss(){

        cancleDialog.dismiss();

    }

    public void setCancleAttend(CancleAttend cancleAttend){
        this.cancleAttend = cancleAttend;
    }

    public interface CancleAttend{

        void cancleAttendPerson();
    }
}
