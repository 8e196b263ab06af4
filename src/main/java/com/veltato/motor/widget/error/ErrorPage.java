/*
 * Provides a placeholder view with an image, a message and an optional button, shown when a
 * request returns nothing or fails. init inflates the layout into this frame and caches its three
 * children, and the setErrorMessage overloads then fill them. A button click is passed to the
 * listener set with setOnErrorPageClickListener, and it is ignored when no listener is set.
 */
package com.veltato.motor.widget.error;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltato.motor.R;

/**
 * 加载网络请求空状态/失败状态页面
 */

public class ErrorPage extends FrameLayout {

    private TextView layout_default_page_text;
    private ImageView layout_default_page_image;
    private Button layout_default_page_btn;

    public static final int ERROR_STATE_REFRESH = 0x0000001;
    public static final int ERROR_STATE_NERWORK = 0x0000002;
    private OnErrorPageClickListener mOnErrorPageClickListener;

    public ErrorPage(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ErrorPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ErrorPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * For imgResource, 0 means the default picture, any negative value hides the image, and a
     * positive value is used as a drawable id. For example, (msg, -1, true) gives text only, plus
     * a visible button.
     */
    public void setErrorMessage(String errorMessage, int imgResource, boolean showButton) {
        layout_default_page_text.setText(errorMessage);
        if (imgResource == 0) {//置为默认
            layout_default_page_image.setImageResource(R.drawable.ic_image_default);
        } else if (imgResource < 0) {//不显示图片
            layout_default_page_image.setVisibility(GONE);
        } else {
            layout_default_page_image.setImageResource(imgResource);
        }
        layout_default_page_btn.setVisibility(showButton?VISIBLE:GONE);
    }
    /**
     * Here any image id of 0 or less falls back to the default picture instead of hiding the
     * image. A buttonText of 0 or less hides the button, and a positive string id becomes its
     * label.
     */
    public void setErrorMessage(int errorMessage, int imgResource, int buttonText) {
        layout_default_page_text.setText(errorMessage);
        if (imgResource <= 0) {//置为默认
            layout_default_page_image.setImageResource(R.drawable.ic_image_default);
        } else {
            layout_default_page_image.setImageResource(imgResource);
        }
        if (buttonText <= 0) {//不显示按钮
            layout_default_page_btn.setVisibility(GONE);
        }else {
            layout_default_page_btn.setText(buttonText);
        }
    }

    /**
     * Changes only the text and the image, and leaves the button as it was.
     */
    public void setErrorMessage(int errorMessage, int imgResource) {
        layout_default_page_text.setText(errorMessage);
        if (imgResource <= 0) {//置为默认
            layout_default_page_image.setImageResource(R.drawable.ic_image_default);
        } else {
            layout_default_page_image.setImageResource(imgResource);
        }
    }

    private void init(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout to the frame, so the returned view is the
        // frame itself and the lookups search its new children.
        View view = inflater.inflate(R.layout.layout_default_page, this);
        layout_default_page_text = (TextView) view.findViewById(R.id.layout_default_page_text);
        layout_default_page_image = (ImageView) view.findViewById(R.id.layout_default_page_image);
        layout_default_page_btn = (Button) view.findViewById(R.id.layout_default_page_btn);
        layout_default_page_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set or replaced at any point
                // after construction.
                if (mOnErrorPageClickListener != null) {
                    mOnErrorPageClickListener.onErrorPageClick();
                }
            }
        });
    }

    public void setOnErrorPageClickListener(OnErrorPageClickListener listener) {
        this.mOnErrorPageClickListener = listener;
    }

    public interface OnErrorPageClickListener {
        void onErrorPageClick();
    }
}
