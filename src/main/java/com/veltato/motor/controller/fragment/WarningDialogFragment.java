/*
 * Shows a notice dialog with a fixed layout, whose title and HTML body travel in the fragment
 * arguments. newInstance packs both strings into the argument bundle, and onCreateDialog reads
 * them back. It then fills the warning layout, hides the second button and the check box, and
 * returns a centered dialog that neither back nor an outside tap closes. The listener lives in an
 * ordinary field, so it is set after newInstance and is not part of the saved arguments.
 */
package com.veltato.motor.controller.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veltato.motor.R;

/**
 * 须知弹窗：a title, an HTML notice and one "我知道了" button. The button closes the dialog and
 * then tells the listener, if one is set.
 */
public class WarningDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";

    private OnClickListener onClickListener;

    public static WarningDialogFragment newInstance(String title, String content) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments or keys give empty strings, so the views always get text rather than
        // null.
        String title = args != null ? args.getString(ARG_TITLE, "") : "";
        String content = args != null ? args.getString(ARG_CONTENT, "") : "";

        View view = View.inflate(requireContext(), R.layout.dialog_warning_public, null);
        TextView titleView = view.findViewById(R.id.dialog_attention_title);
        TextView contentView = view.findViewById(R.id.dialog_attention_content);
        TextView knowView = view.findViewById(R.id.dialog_attention_btn_right);
        // Only the right-hand button is used; the left button and the check box are hidden.
        view.findViewById(R.id.dialog_attention_btn_left).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_attention_check).setVisibility(View.GONE);

        titleView.setText(title);
        contentView.setText(Html.fromHtml(content));
        // Lets a long notice scroll inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        knowView.setText("我知道了");
        // The dialog is dismissed before the listener runs; with no listener set, the tap only
        // closes it.
        knowView.setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onKnowClick(v);
            }
        });

        // The notice has to be acknowledged with the button.
        setCancelable(false);
        Dialog dialog = new Dialog(requireContext(), R.style.Transport_Dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public interface OnClickListener {
        void onKnowClick(View view);
    }
}
