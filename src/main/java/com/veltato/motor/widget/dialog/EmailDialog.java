/*
 * Shows a centred dialog that reads text from email_et. The left button closes the dialog, and the
 * right button passes the trimmed text to OnSelectDialogListener. The button handlers are attached
 * only inside create, so create must run before show or the buttons do nothing. A separate
 * OnemailDialogDismiss callback fires whenever the dialog closes, whichever button or path closed
 * it.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.ClearEditText;

/**
 * 自定义dialog
 */
public class EmailDialog {

    private Context mContext;
    protected Dialog emailDialog;
    private View view;
    private TextView dialog_attention_btn_left;
    private TextView dialog_attention_btn_right;
    private TextView dialog_attention_title;
    private ClearEditText email_et;
    private OnemailDialogDismiss mOnemailDialogDismiss;
    private OnSelectDialogListener mOnSelectDialogListener;

    public EmailDialog(Context context) {
        this(context, null);
    }

    public EmailDialog(Context context, OnSelectDialogListener onSelectDialogListener) {
        mContext = context;
        view = View.inflate(mContext, R.layout.dialog_add_email, null);
        mOnSelectDialogListener = onSelectDialogListener;
        emailDialog = new Dialog(mContext, R.style.Transport_Dialog);
        emailDialog.getWindow().setGravity(Gravity.CENTER);

        emailDialog.setContentView(view);
        // Outside touches do not close the dialog, so it ends only through the buttons or a back
        // press.
        emailDialog.setCanceledOnTouchOutside(false);

        dialog_attention_btn_left = view.findViewById(R.id.dialog_attention_btn_left);
        dialog_attention_btn_right = view.findViewById(R.id.dialog_attention_btn_right);
        dialog_attention_title = view.findViewById(R.id.dialog_attention_title);
        email_et = view.findViewById(R.id.email_et);

        // Runs on every dismissal, including the one each button triggers after its own callback.
        emailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnemailDialogDismiss != null) {
                    mOnemailDialogDismiss.onDismiss();
                }
            }
        });
    }

    public EmailDialog create(OnSelectDialogListener onSelectDialogListener) {
        // Keeps the layout's default button labels.
        return create(null, null, onSelectDialogListener);
    }

    /**
     * 创建Dialog
     */
    public EmailDialog create(String leftStr, String rightStr, OnSelectDialogListener onSelectDialogListener) {
        // A null listener keeps the one given to the constructor; a non-null one replaces it.
        if (onSelectDialogListener != null) {
            mOnSelectDialogListener = onSelectDialogListener;
        }
        // An empty or null label leaves the layout's text unchanged, so create(null, null, l) only
        // wires up the handlers.
        if (!TextUtils.isEmpty(leftStr)) {
            dialog_attention_btn_left.setText(leftStr);
        }
        if (!TextUtils.isEmpty(rightStr)) {
            dialog_attention_btn_right.setText(rightStr);
        }
        //点击事件
        dialog_attention_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectDialogListener != null) {
                    mOnSelectDialogListener.onLeftClick();
                }
                // The listener runs before dismiss, so it sees the dialog still open; dismiss then
                // fires OnemailDialogDismiss.
                emailDialog.dismiss();
            }
        });
        dialog_attention_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so text made only of spaces counts as empty: a toast is
                // shown and the dialog stays open without calling the listener.
                String email = email_et.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.str_activity_login_email_hint));
                    return;
                }

                if (mOnSelectDialogListener != null) {
                    mOnSelectDialogListener.onRightClick(email);
                }
                emailDialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        emailDialog.show();
    }

    public void setemailDialogDismiss(OnemailDialogDismiss onemailDialogDismiss) {
        mOnemailDialogDismiss = onemailDialogDismiss;
    }

    public interface OnemailDialogDismiss {
        void onDismiss();
    }

    public interface OnSelectDialogListener {

        void onLeftClick();

        void onRightClick(String email);
    }
}
