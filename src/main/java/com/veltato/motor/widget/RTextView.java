package com.veltato.motor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view with an icon on its left at a set size (setIconRect, in px). The icon is shown as
 * given, so a state-list drawable follows the view's selected and pressed states. Its normal
 * background and text colours can be set from code.
 */
public class RTextView extends AppCompatTextView {

    private Drawable mIcon;
    private int mIconWidth;
    private int mIconHeight;

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconNormal(Drawable icon) {
        mIcon = icon;
        applyIcon();
    }

    public void setIconRect(int width, int height) {
        mIconWidth = width;
        mIconHeight = height;
        applyIcon();
    }

    public void setBackgroundColorNormal(int color) {
        setBackgroundColor(color);
    }

    public void setTextColorNormal(int color) {
        setTextColor(color);
    }

    private void applyIcon() {
        if (mIcon == null) {
            setCompoundDrawables(null, null, null, null);
            return;
        }
        int w = mIconWidth > 0 ? mIconWidth : mIcon.getIntrinsicWidth();
        int h = mIconHeight > 0 ? mIconHeight : mIcon.getIntrinsicHeight();
        mIcon.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        setCompoundDrawables(mIcon, null, null, null);
    }
}
