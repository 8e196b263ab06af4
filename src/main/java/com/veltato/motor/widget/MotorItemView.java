/*
 * Builds a reusable list row from the motor_public_item layout, with a left RTextView and optional
 * icon, a right image and text, and a bottom divider. All constructors reach init, which inflates
 * the row into this view, reads the MotorItemView attributes and passes them to initValue to fill
 * the views and set visibility. The public setters later replace single parts and keep the
 * matching fields in step.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 公共使用Item
 */
public class MotorItemView extends RelativeLayout {
    // view
    private Context mContext;
    private RelativeLayout mItemContainer;
    private RTextView mItemLeftText;
    private ImageView mItemRigthImage;
    /**
     * Public, unlike the other views, so callers can change the right text directly, outside the
     * visibility rule that setTextRight applies.
     */
    public TextView mItemRightText;
    private View mItemBottomLine;
    // 自定义属性
    private Drawable mItemContainerBackground;
    private Drawable mDrawableLeft;
    private Drawable mDrawableRight;
    private String mTextLeft;
    private String mTextRight;
    private boolean isShowLine;
    /**
     * Left icon size read from attributes in pixels. It is 0 when unset, and then initValue falls
     * back to 15 by 15.
     */
    private float mLeftWidth;
    private float mLeftHeight;
    
    public MotorItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MotorItemView(Context context) {
        this(context, null);
    }
    
    public MotorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
    
    /**
     * 1.Attrs.初始化XML自定义属性点
     * 2.Views.初始化控件
     *
     * @param context
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Clears this outer view's background; the row's background comes from the attribute and
        // is set on the inner container in initValue.
        setBackground(null);
        // Inflating with this as the root attaches the layout's views to this view, so v is this
        // view and the lookups below search those children.
        View v = LayoutInflater.from(mContext).inflate(com.veltato.motor.R.layout.motor_public_item, this);
        this.mItemContainer = (RelativeLayout) v.findViewById(com.veltato.motor.R.id.item_container);
        this.mItemLeftText = (RTextView) v.findViewById(com.veltato.motor.R.id.item_text_left);
        this.mItemRigthImage = (ImageView) v.findViewById(com.veltato.motor.R.id.item_image_right);
        this.mItemRightText = (TextView) v.findViewById(com.veltato.motor.R.id.item_text_right);
        this.mItemBottomLine = v.findViewById(com.veltato.motor.R.id.item_bottom_line);
        // 自定义属性
        TypedArray array = getContext().obtainStyledAttributes(attrs, com.veltato.motor.R.styleable.MotorItemView, defStyleAttr, 0);
        // The divider defaults to shown, and a missing size reads as 0.
        this.mItemContainerBackground = array.getDrawable(com.veltato.motor.R.styleable.MotorItemView_item_a_container_background);
        this.mDrawableLeft = array.getDrawable(com.veltato.motor.R.styleable.MotorItemView_item_b_drawable_left);
        this.mDrawableRight = array.getDrawable(com.veltato.motor.R.styleable.MotorItemView_item_f_drawable_right);
        this.mTextLeft = array.getString(com.veltato.motor.R.styleable.MotorItemView_item_d_text_left);
        this.mTextRight = array.getString(com.veltato.motor.R.styleable.MotorItemView_item_g_text_right);
        this.isShowLine = array.getBoolean(com.veltato.motor.R.styleable.MotorItemView_item_h_show_line, true);
        this.mLeftWidth = array.getDimension(com.veltato.motor.R.styleable.MotorItemView_item_e_left_width, 0);
        this.mLeftHeight = array.getDimension(com.veltato.motor.R.styleable.MotorItemView_item_c_left_height, 0);
    
        // Recycled only after every value is read; the TypedArray must not be used after this.
        array.recycle();
        initValue();
    }
    
    /**
     * 1.Value.初始化赋值
     */
    private void initValue() {
        mItemContainer.setBackground(mItemContainerBackground);
        // The left view is hidden only when both icon and text are missing; either one alone shows
        // it.
        if (mDrawableLeft == null && TextUtils.isEmpty(mTextLeft)) {
            mItemLeftText.setVisibility(GONE);
        }else {
            mItemLeftText.setVisibility(VISIBLE);
            mItemLeftText.setIconNormal(mDrawableLeft);
            mItemLeftText.setText(mTextLeft);
        }
        // Without a right drawable, the image keeps whatever the layout gave it.
        if (mDrawableRight != null) {
            mItemRigthImage.setImageDrawable(mDrawableRight);
        }
        if (TextUtils.isEmpty(mTextRight)) {
            mItemRightText.setVisibility(GONE);
        }else {
            mItemRightText.setVisibility(VISIBLE);
            mItemRightText.setText(mTextRight);
        }
        if (isShowLine) {
            mItemBottomLine.setVisibility(VISIBLE);
        }else {
            mItemBottomLine.setVisibility(GONE);
        }
        // Attribute sizes are used only when both are positive, truncated to int, so 24.6 by 24.6
        // becomes 24 by 24. A width of 24 with no height falls back to 15 by 15, and rows without
        // a left icon skip sizing.
        if (mDrawableLeft != null) {
            if (mLeftWidth > 0 ) {
                if (mLeftHeight > 0) {
                    mItemLeftText.setIconRect((int)mLeftWidth, (int)mLeftHeight);
                }else {
                    mItemLeftText.setIconRect(15,15);
                }
            }else {
                mItemLeftText.setIconRect(15,15);
            }
        }
        // Marks the right text as selected, which selector states and a marquee ellipsize set in
        // the layout respond to.
        mItemRightText.setSelected(true);
    }
    
    public void setTextLeft(String text) {
        this.setTextLeft(text, 0);
    }
    
    /**
     * A color of 0 keeps the current color. Any other value is applied.
     */
    public void setTextLeft(String text, int mTextColor) {
        // Unlike setTextRight, visibility is left alone, so a left view hidden in initValue stays
        // hidden after this call.
        mTextLeft = text;
        mItemLeftText.setText(mTextLeft);
        // Because 0 means keep, fully transparent black (0x00000000) cannot be applied here.
        if (mTextColor != 0) {
            mItemLeftText.setTextColor(mTextColor);
        }
    }
    
    public void setTextRight(String text) {
        this.setTextRight(text, 0);
    }
    
    /**
     * A color of 0 keeps the current color. Any other value is applied.
     */
    public void setTextRight(String text, int mTextColor) {
        mTextRight = text;
        mItemRightText.setText(mTextRight);
        // Null or empty text hides the right view; any other text shows it.
        mItemRightText.setVisibility(TextUtils.isEmpty(mTextRight) ? GONE : VISIBLE);
        if (mTextColor != 0) {
            mItemRightText.setTextColor(mTextColor);
        }
    }
    
    public void setItemBackground(Drawable drawable){
        mItemContainerBackground = drawable;
        mItemContainer.setBackground(mItemContainerBackground);
    }
    
    public void setDrawableLeft(Drawable drawable){
        mDrawableLeft = drawable;
        // The icon rect is not recomputed and visibility is not changed, so a new icon keeps the
        // size set in initValue.
        mItemLeftText.setIconNormal(mDrawableLeft);
    }
    
    public void setDrawableRight (Drawable drawable) {
        mDrawableRight = drawable;
        // A null drawable clears the image here, whereas initValue keeps the layout's image in
        // that case.
        mItemRigthImage.setImageDrawable(mDrawableRight);
    }
}
