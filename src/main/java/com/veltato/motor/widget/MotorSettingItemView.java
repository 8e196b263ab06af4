/*
 * Builds a settings row from the motor_set_item layout on a white background. It has the same
 * parts as the public item: a left RTextView with optional icon, a right image and text, and a
 * bottom divider. init inflates the row into this view, reads the MotorItemView styleable and
 * passes the values to initValue, which fills the views and decides what is visible. The setters
 * afterwards swap single parts and keep the cached fields matching.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltato.motor.R;

/**
 * 公共使用Item
 */
public class MotorSettingItemView extends RelativeLayout {
    // view
    private Context mContext;
    private RelativeLayout mItemContainer;
    private RTextView mItemLeftText;
    private ImageView mItemRigthImage;
    /**
     * Private here, so the right text changes only through setTextRight and its visibility rule.
     */
    private TextView mItemRightText;
    private View mItemBottomLine;
    // 自定义属性
    private Drawable mItemContainerBackground;
    private Drawable mDrawableLeft;
    private Drawable mDrawableRight;
    private String mTextLeft;
    private String mTextRight;
    private boolean isShowLine;
    private float mLeftWidth;
    /**
     * Left icon size in pixels from attributes. It is 0 when absent, which makes initValue use 15
     * by 15.
     */
    private float mLeftHeight;
    
    public MotorSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MotorSettingItemView(Context context) {
        this(context, null);
    }
    
    public MotorSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The outer view is painted white behind the inner container, whose own background comes
        // from the attribute and may be null.
        this.setBackgroundColor(Color.parseColor("#ffffff"));
        // Attaches the inflated children to this view, so v is this view and the findViewById
        // calls search them.
        View v = LayoutInflater.from(mContext).inflate(R.layout.motor_set_item, this);
        this.mItemContainer = (RelativeLayout) v.findViewById(R.id.item_container);
        this.mItemLeftText = (RTextView) v.findViewById(R.id.item_text_left);
        this.mItemRigthImage = (ImageView) v.findViewById(R.id.item_image_right);
        this.mItemRightText = (TextView) v.findViewById(R.id.item_text_right);
        this.mItemBottomLine = v.findViewById(R.id.item_bottom_line);
        // 自定义属性
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MotorItemView, defStyleAttr, 0);
        // Reads the MotorItemView styleable. The divider defaults to shown, and a missing size
        // reads as 0.
        this.mItemContainerBackground = array.getDrawable(R.styleable.MotorItemView_item_a_container_background);
        this.mDrawableLeft = array.getDrawable(R.styleable.MotorItemView_item_b_drawable_left);
        this.mDrawableRight = array.getDrawable(R.styleable.MotorItemView_item_f_drawable_right);
        this.mTextLeft = array.getString(R.styleable.MotorItemView_item_d_text_left);
        this.mTextRight = array.getString(R.styleable.MotorItemView_item_g_text_right);
        this.isShowLine = array.getBoolean(R.styleable.MotorItemView_item_h_show_line, true);
        this.mLeftWidth = array.getDimension(R.styleable.MotorItemView_item_e_left_width, 0);
        this.mLeftHeight = array.getDimension(R.styleable.MotorItemView_item_c_left_height, 0);
    
        // All attribute values are read before recycling; the array is invalid afterwards.
        array.recycle();
        initValue();
    }
    
    /**
     * 1.Value.初始化赋值
     */
    private void initValue() {
        mItemContainer.setBackground(mItemContainerBackground);
        // The left view stays visible if it has either an icon or text, and is hidden only when
        // both are missing.
        if (mDrawableLeft == null && TextUtils.isEmpty(mTextLeft)) {
            mItemLeftText.setVisibility(GONE);
        }else {
            mItemLeftText.setVisibility(VISIBLE);
            mItemLeftText.setIconNormal(mDrawableLeft);
            mItemLeftText.setText(mTextLeft);
        }
        // With no right drawable, the layout's own image is left in place.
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
        // Both attribute sizes must be positive to be used; they are truncated, so 18.9 by 30.2
        // becomes 18 by 30. A missing height gives 15 by 15, and without a left icon nothing is
        // sized.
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
        // The selected state feeds selector-based styling and a marquee ellipsize on the right
        // text, if the layout sets one.
        mItemRightText.setSelected(true);
    }
    
    public void setTextLeft(String text) {
        this.setTextLeft(text, 0);
    }
    
    /**
     * Passing 0 keeps the current text color. Any other value is applied.
     */
    public void setTextLeft(String text, int mTextColor) {
        mTextLeft = text;
        // Visibility is not touched, so text set on a left view that initValue hid stays unseen.
        mItemLeftText.setText(mTextLeft);
        // A value of 0 is always read as keep, so transparent black cannot be set through this
        // method.
        if (mTextColor != 0) {
            mItemLeftText.setTextColor(mTextColor);
        }
    }
    
    public void setTextRight(String text) {
        this.setTextRight(text, 0);
    }
    
    /**
     * Passing 0 keeps the current text color. Any other value is applied.
     */
    public void setTextRight(String text, int mTextColor) {
        mTextRight = text;
        mItemRightText.setText(mTextRight);
        // The right view is shown for non-empty text and hidden for null or empty text.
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
        // Keeps the icon rect from initValue and does not change the left view's visibility.
        mItemLeftText.setIconNormal(mDrawableLeft);
    }
    
    public void setDrawableRight (Drawable drawable) {
        mDrawableRight = drawable;
        // Passing null clears the right image, unlike initValue, which leaves the layout's image
        // when no drawable is given.
        mItemRigthImage.setImageDrawable(mDrawableRight);
    }
}
