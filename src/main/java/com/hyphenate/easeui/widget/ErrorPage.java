/*
 * A FrameLayout that inflates a placeholder page with a text, an image and a button. Each
 * setErrorMessage overload decides which of the three views appear and with what content. Clicks
 * go to an optional OnErrorPageClickListener: the button calls onErrorPageClick and the image
 * calls reLoadData.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class ErrorPage extends FrameLayout {

    public static final int ERROR_STATE_NERWORK = 2;
    public static final int ERROR_STATE_REFRESH = 1;
    private TextView layout_default_page_text;
    private ImageView layout_default_page_image;
    private Button layout_default_page_btn;
    private OnErrorPageClickListener mOnErrorPageClickListener;

    public ErrorPage(Context context) {
        super(context);
        init(context);
    }

    public ErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ErrorPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the views are bound and the click handlers installed
     * however the page is created.
     */
    private void init(Context mContext) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_default_page, this);
        layout_default_page_text = (TextView) view.findViewById(R.id.layout_default_page_text);
        layout_default_page_image = (ImageView) view.findViewById(R.id.layout_default_page_image);
        layout_default_page_btn = (Button) view.findViewById(R.id.layout_default_page_btn);

        layout_default_page_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be unset, so clicks before setOnErrorPageClickListener are
                // ignored.
                if (mOnErrorPageClickListener != null) {
                    mOnErrorPageClickListener.onErrorPageClick();
                }
            }
        });

        layout_default_page_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnErrorPageClickListener != null) {
                    mOnErrorPageClickListener.reLoadData();
                }
            }
        });
    }

    /**
     * The text and image become visible, and an image id of 0 or below falls back to
     * ic_image_default. The button's visibility is not touched, so it stays as earlier calls left
     * it.
     */
    public void setErrorMessage(int textResId, int imageResId) {

        layout_default_page_text.setText(textResId);

        if (imageResId <= 0) {
            layout_default_page_image.setImageResource(R.drawable.ic_image_default);
        } else {
            layout_default_page_image.setImageResource(imageResId);
        }
        layout_default_page_image.setVisibility(VISIBLE);

        layout_default_page_text.setVisibility(VISIBLE);
    }

    public void setErrorMessage(String message, int imageResId, boolean isShowBtn) {

        layout_default_page_text.setText(message);
        layout_default_page_text.setVisibility(VISIBLE);

        // Here 0 means the default image and a negative id hides the image. A later call with a
        // valid image shows it again.
        layout_default_page_image.setVisibility(VISIBLE);
        if (imageResId == 0) {
            layout_default_page_image.setImageResource(R.drawable.ic_image_default);
        } else if (imageResId < 0) {
            layout_default_page_image.setVisibility(GONE);
        } else {
            layout_default_page_image.setImageResource(imageResId);
        }

        // This overload shows or hides the button on every call but sets no label. The label comes
        // from the layout or from an earlier setErrorMessage.
        layout_default_page_btn.setVisibility(isShowBtn ? VISIBLE : GONE);
    }

    /**
     * Image-only mode: the text and button are hidden, and the image id is passed through with no
     * default fallback.
     */
    public void setErrorMessage(int imageResId) {
        layout_default_page_image.setImageResource(imageResId);
        layout_default_page_image.setVisibility(VISIBLE);
        layout_default_page_text.setVisibility(GONE);
        layout_default_page_btn.setVisibility(GONE);
    }

    /**
     * The text and image become visible, using the same rule as the two-argument overload: an
     * image id of 0 or below gives the default image. A button id of 0 or below hides the button.
     * A positive id only sets its label and leaves visibility as the layout or an earlier call set
     * it.
     */
    public void setErrorMessage(int textResId, int imageResId, int buttonResId) {
        layout_default_page_text.setText(textResId);
        layout_default_page_text.setVisibility(VISIBLE);

        if (imageResId <= 0) {
            layout_default_page_image.setImageResource(R.drawable.ic_image_default);
        } else {
            layout_default_page_image.setImageResource(imageResId);
        }
        layout_default_page_image.setVisibility(VISIBLE);
        if (buttonResId <= 0) {
            layout_default_page_btn.setVisibility(GONE);
        } else {
            layout_default_page_btn.setText(buttonResId);
        }
    }

    public void setOnErrorPageClickListener(OnErrorPageClickListener mOnErrorPageClickListener) {
        this.mOnErrorPageClickListener = mOnErrorPageClickListener;
    }

    /**
     * Receives the clicks the page forwards: reLoadData comes from the image and onErrorPageClick
     * from the button.
     */
    public interface OnErrorPageClickListener {

        // 重新刷新数据
        void reLoadData();

        // 点击了按钮
        void onErrorPageClick();
    }

}
