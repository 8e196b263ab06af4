/*
 * Shows a centred, full-width dialog with an app version and its description taken from an
 * AppVersionEntity. newInstance stores the entity in the arguments Bundle under
 * "appVersionEntity", onCreate reads it back, and onCreateView inflates the layout and fills the
 * two text views. Both buttons only show a short toast.
 */
package com.veltato.motor.controller.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.AppVersionEntity;
import com.veltato.motor.utils.ToastUtils;

public class UpdateDialogFragment extends DialogFragment {

    private WarningDialogFragment.OnClickListener onClickListener;
    private AppVersionEntity appVersionEntity;

    public void setOnClickListener(WarningDialogFragment.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Passing the entity through setArguments lets it survive fragment recreation. Because
     * putSerializable is used, AppVersionEntity has to be Serializable.
     */
    public static UpdateDialogFragment newInstance(AppVersionEntity appVersionEntity) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("appVersionEntity", appVersionEntity);
        SpannableString string = new SpannableString("1");
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance. The entity then stays
        // null and initView leaves the text views at their layout defaults.
        if (getArguments() != null) {
            appVersionEntity = (AppVersionEntity) getArguments().getSerializable("appVersionEntity");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature must be removed before the dialog content is shown, which is why
            // it is done here before inflating.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_update_dialog, container);
        // initView runs after onCreate, so appVersionEntity is already read from the arguments
        // when the text views are filled.
        initView(view);

        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.tv_no_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast(getContext(), "点击了暂不更新");
            }
        });
        view.findViewById(R.id.tv_update_immediately).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast(getContext(), "点击了立即更新");
            }
        });
        // Filled only when an entity was passed; the version text gets the "版本" prefix
        // ("version"), followed directly by the version value.
        if (appVersionEntity != null) {
            TextView tvVersionCode = view.findViewById(R.id.tv_version_code);
            tvVersionCode.setText("版本" + appVersionEntity.version);
            TextView tvUpdateContent = view.findViewById(R.id.tv_update_content);
            tvUpdateContent.setText(appVersionEntity.description);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() //重写fragment中的onStart方法，在显示fragment时将dialog宽度设为铺满屏幕并居中
    {
        super.onStart();
        // Done in onStart because the dialog window exists by then. MATCH_PARENT width with CENTER
        // gravity stretches the dialog across the screen, and the transparent background leaves
        // only the layout's own background visible.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    //该接口用于点击对话框的按钮响应
    public interface OnClickListener {
        //用户确认时的点击状态
        void onKnowClick(View v);

    }
}
