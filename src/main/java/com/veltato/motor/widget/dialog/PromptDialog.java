/*
 * Shows a centered prompt with one button. The constructor inflates the layout and finds the
 * title, content, button and checkbox views. A create overload fills them in and returns this, so
 * callers can chain show(). The button runs the optional OnPromptListener and then dismisses, and
 * the five-argument create also sets checkbox visibility.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veltato.motor.R;

public class PromptDialog {

    private Context mContext;
    protected Dialog promptDialog;
    private View view;
    private TextView dialog_prompt_title, dialog_prompt_content;
    private TextView dialog_prompt_btn_enter;
    public CheckBox checkbox;

    public PromptDialog(Context context) {
        mContext = context;
        view = View.inflate(context, R.layout.dialog_prompt_public, null);
        promptDialog = new Dialog(mContext, R.style.Transport_Dialog);
        promptDialog.getWindow().setGravity(Gravity.CENTER);
        promptDialog.setContentView(view);
        promptDialog.setCanceledOnTouchOutside(true);
        dialog_prompt_title = (TextView) view.findViewById(R.id.dialog_prompt_title);
        dialog_prompt_content = (TextView) view.findViewById(R.id.dialog_prompt_content);
        dialog_prompt_btn_enter = (TextView) view.findViewById(R.id.dialog_prompt_btn_enter);
        checkbox = view.findViewById(com.chad.library.R.id.checkbox);
    }

    public PromptDialog create(String title, String content, String enter) {
        return create(title, content, enter, null);
    }

    /**
     * A null or empty title hides the title view and a non-empty one shows it again, so the same
     * instance can be reused with and without a title.
     */
    public PromptDialog create(String title, String content, String enter, OnPromptListener onPromptListener) {
        dialog_prompt_title.setText(title);
        if (TextUtils.isEmpty(title)) {
            dialog_prompt_title.setVisibility(View.GONE);
        } else {
            dialog_prompt_title.setVisibility(View.VISIBLE);
        }
        dialog_prompt_content.setText(content);
        // A null or empty enter text keeps whatever label the button already has, either the
        // layout's default or one set by an earlier create.
        if (!TextUtils.isEmpty(enter))
            dialog_prompt_btn_enter.setText(enter);
        // Each call replaces the button listener, so only the listener from the most recent create
        // fires.
        dialog_prompt_btn_enter.setOnClickListener((view)->{
            if (onPromptListener != null) {
                onPromptListener.onPromptClick();
            }
            promptDialog.dismiss();
        });

        return this;
    }

    public PromptDialog create(String title, String content, String enter, OnPromptListener onPromptListener,boolean isCheckBoxShow) {
        create(title, content, enter, onPromptListener);
        checkbox.setVisibility(isCheckBoxShow?View.VISIBLE:View.GONE);
        return this;
    }

    public interface OnPromptListener {
        void onPromptClick();
    }

    public void show() {
        promptDialog.show();
    }

}
