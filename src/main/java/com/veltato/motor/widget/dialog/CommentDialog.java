/*
 * Shows a full-width bottom sheet with a text field and a commit button, and reports typed
 * comments through OnCommitListener. The button and the keyboard send action both pass the field's
 * text to the listener and then clear the field; clearing disables the button again through the
 * text watcher. Cancel events hand the field to OnCancelListener so the caller can read what was
 * typed, and closing the sheet hides the soft keyboard. The context must be an Activity, because
 * both the constructor and the dismiss listener cast it.
 */
package com.veltato.motor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veltato.motor.R;

/**
 * 类描述：自定义评论弹窗
 */
public class CommentDialog {

    private Context mContext;
    private Dialog dialog;
    private View view;
    private EditText dialog_comment_edit;
    private TextView dialog_comment_commit;
    private OnCommitListener mOnCommitListener;
    private OnCancelListener listener;

    public void setOnCancelListener(OnCancelListener listener){
        this.listener = listener;
    }


    public CommentDialog(Context context) {
        this(context, null);
    }

    public CommentDialog(Context context, OnCommitListener onCommitListener) {
        mContext = context;
        mOnCommitListener = onCommitListener;
        view = View.inflate(mContext, R.layout.dialog_comment, null);
        dialog = new Dialog(mContext, R.style.Comment_Dialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0.5f);
        // Casts the context to Activity to read the display width, so passing any other Context
        // throws ClassCastException.
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        window.setWindowAnimations(R.style.dialog_bottom_top);
        // Sizes the content to the full display width so the sheet spans the screen, while its
        // height wraps the layout.
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        // Runs when the dialog is cancelled by a back press or an outside touch, and passes the
        // EditText so the caller can read what was typed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener!=null){
                    listener.onCancel(dialog,dialog_comment_edit);
                }
            }
        });
        // A Dialog holds only one dismiss listener, and the keyboard-hiding listener set at the
        // end of this constructor replaces this one. OnCancelListener is therefore reached only
        // through the cancel path above.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener!=null){
                    listener.onCancel(dialog,dialog_comment_edit);
                }
            }
        });

        dialog_comment_edit = (EditText) view.findViewById(R.id.dialog_comment_edit);
        dialog_comment_commit = view.findViewById(R.id.dialog_comment_commit);

        dialog_comment_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables commit only while the field holds text. This runs only when the text
                // changes, so the button's first state comes from the layout.
                dialog_comment_commit.setEnabled(!TextUtils.isEmpty(s));
            }
        });

        dialog_comment_commit.setOnClickListener(v -> {
            if (mOnCommitListener != null) {
                mOnCommitListener.onCommitClick(dialog_comment_edit.getText().toString());
            }
            // Clearing the field after the callback fires the watcher, which disables the button
            // until new text is typed.
            dialog_comment_edit.setText("");
        });


        dialog_comment_edit.setOnEditorActionListener((v, actionId, event) -> {
            // Handles both the keyboard Send action and a hardware Enter key. Returning true marks
            // the event as handled, so the field does not process it further.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (mOnCommitListener != null) {
                    mOnCommitListener.onCommitClick(dialog_comment_edit.getText().toString());
                }
                dialog_comment_edit.setText("");
                return true;
            } else {
                return false;
            }

        });

        dialog.setOnDismissListener(dialog -> {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the activity's decor view token rather than the dialog's own view to hide the
            // keyboard.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
            }
        });
    }

    public CommentDialog setOnCommitListener(OnCommitListener listener) {
        mOnCommitListener = listener;
        return this;
    }


    public CommentDialog setHint(String hint) {
        dialog_comment_edit.setHint(hint);
        return this;
    }

    public void show() {
        dialog.show();
        // Focus is requested after show, once the dialog window exists.
        dialog_comment_edit.setFocusable(true);
        dialog_comment_edit.requestFocus();
    }

    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before dismissing, while the view still has its window token.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnCommitListener {
        void onCommitClick(String comment);
    }

    public EditText getEditText(){
        return dialog_comment_edit;
    }

    public interface OnCancelListener{
        void onCancel(DialogInterface dialog, View view);
    }

}
