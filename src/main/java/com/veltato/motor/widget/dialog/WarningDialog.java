/*
 * Shows a centered confirm dialog with a title, content, left and right buttons, and an optional
 * checkbox that gates the right button. setWarningDialogInfo builds a new Dialog from a layout and
 * wires both buttons to call OnSelectDialogListener and then dismiss. The constructors use the
 * default layout, and setLayout rebuilds with another one. create fills in the texts and rewires
 * the buttons. show and dismiss act only when the showing state differs. Every dismissal reports
 * to OnWarningDialogDismiss.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.veltato.motor.R;

/**
 * 居中弹出，两个点击键
 */

public class WarningDialog {
    private Context mContext;
    /**
     * Public, and replaced each time setWarningDialogInfo runs, so any reference taken earlier
     * still points at the old Dialog.
     */
    public Dialog warningDialog;
    private View view;
    private TextView dialog_attention_btn_left, dialog_attention_btn_right;
    private TextView dialog_attention_title, dialog_attention_content;
    /**
     * Read when a button is clicked, not when the click listener is set, so replacing it later
     * takes effect on the next click.
     */
    private OnSelectDialogListener mOnSelectDialogListener;
    private OnWarningDialogDismiss mOnWarningDialogDismiss;
    private CheckBox dialog_attention_check;

    public WarningDialog(Context context) {
        this(context, null);
    }

    public WarningDialog(Context context, OnSelectDialogListener onClick) {
        mContext = context;
        mOnSelectDialogListener = onClick;
        setWarningDialogInfo(context, R.layout.dialog_warning_public);
    }

    /**
     * Inflates a new view and a new Dialog on every call and finds every child view again, so
     * texts or checkbox settings applied before a rebuild are lost.
     */
    private void setWarningDialogInfo(Context context, int layout) {
        view = View.inflate(context, layout, null);
        warningDialog = new Dialog(mContext, R.style.Transport_Dialog);
        warningDialog.getWindow().setGravity(Gravity.CENTER);
        warningDialog.setContentView(view);
        warningDialog.setCanceledOnTouchOutside(false);
        dialog_attention_btn_left = (TextView) view.findViewById(R.id.dialog_attention_btn_left);
        dialog_attention_btn_right = (TextView) view.findViewById(R.id.dialog_attention_btn_right);
        dialog_attention_title = (TextView) view.findViewById(R.id.dialog_attention_title);
        dialog_attention_content = (TextView) view.findViewById(R.id.dialog_attention_content);
        dialog_attention_check = view.findViewById(R.id.dialog_attention_check);
        // The dismiss listener reads mOnWarningDialogDismiss when it fires, so
        // setWarningDialogDismiss can be called before or after setLayout.
        warningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnWarningDialogDismiss != null) {
                    mOnWarningDialogDismiss.onDismiss();
                }
            }
        });
        dialog_attention_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection callback runs before dismiss, so the dismiss callback fires after
                // the click has been handled.
                if (mOnSelectDialogListener != null) {
                    mOnSelectDialogListener.onLeftClick();
                }
                warningDialog.dismiss();
            }
        });
        dialog_attention_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectDialogListener != null) {
                    mOnSelectDialogListener.onRightClick();
                }
                warningDialog.dismiss();
            }
        });
    }

    /**
     * 设置dialog布局
     *
     * @param context
     * @param layout
     * @param onClick
     */
    public void setLayout(Context context, int layout, OnSelectDialogListener onClick) {
        mContext = context;
        mOnSelectDialogListener = onClick;
        setWarningDialogInfo(context, layout);
    }

    /**
     * 设置dialog布局
     *
     * @param context
     * @param layout
     * @param onClick
     */
    public void setLayout(Context context, int layout, String title, String content, OnSelectDialogListener onClick) {
        // Title and content are set after the rebuild, because setWarningDialogInfo replaces the
        // views they would otherwise have been written to.
        mContext = context;
        mOnSelectDialogListener = onClick;
        setWarningDialogInfo(context, layout);
        dialog_attention_title.setText(title);
        dialog_attention_content.setText(content);
    }

    /**
     * When check is true, the right button starts disabled and then stays enabled only while the
     * checkbox is ticked. When false, the checkbox is hidden and the button is enabled. Call this
     * after any setLayout, because a rebuild creates new views.
     */
    public void setCheckBox(boolean check) {
        if (check) {
            dialog_attention_btn_right.setEnabled(false);
            dialog_attention_check.setVisibility(View.VISIBLE);
            dialog_attention_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    dialog_attention_btn_right.setEnabled(isChecked);
                }
            });
        } else {
            dialog_attention_check.setVisibility(View.GONE);
            dialog_attention_btn_right.setEnabled(true);
        }
    }

    public WarningDialog create(String title, String content, OnSelectDialogListener onClick) {
        return create(title, content, null, null, onClick);
    }

    public WarningDialog create(String title, String content, String btn_left_text, String btn_right_text, OnSelectDialogListener onSelectDialogListener) {
        // A null listener keeps the one given earlier to the constructor or setLayout rather than
        // clearing it.
        if (onSelectDialogListener != null)
            mOnSelectDialogListener = onSelectDialogListener;
        dialog_attention_title.setText(title);
        dialog_attention_content.setText(content);
        // An empty title or content hides that view; a non-empty one leaves its visibility as it
        // is.
        if (TextUtils.isEmpty(title)) {
            dialog_attention_title.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(content)) {
            dialog_attention_content.setVisibility(View.GONE);
        }
        // Null or empty button texts keep the labels from the layout or from an earlier create.
        if (!TextUtils.isEmpty(btn_left_text))
            dialog_attention_btn_left.setText(btn_left_text);
        if (!TextUtils.isEmpty(btn_right_text))
            dialog_attention_btn_right.setText(btn_right_text);
        dialog_attention_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectDialogListener != null) {
                    mOnSelectDialogListener.onLeftClick();
                }
                warningDialog.dismiss();
            }
        });
        dialog_attention_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectDialogListener != null) {
                    mOnSelectDialogListener.onRightClick();
                }
                warningDialog.dismiss();
            }
        });
        return this;
    }

    public interface OnSelectDialogListener {
        void onLeftClick();

        void onRightClick();
    }

    public void show() {
        // Skips the call when the dialog is already showing, so repeated show calls do nothing
        // extra.
        if (warningDialog != null && !warningDialog.isShowing()) {
            warningDialog.show();
        }
    }

    public void dismiss() {
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
    }

    public void setWarningDialogDismiss(OnWarningDialogDismiss mOnWarningDialogDismiss) {
        this.mOnWarningDialogDismiss = mOnWarningDialogDismiss;
    }

    public interface OnWarningDialogDismiss {
        void onDismiss();
    }

}
