/*
 * Builds a reusable list row from an inflated layout: an optional left icon with text, a right
 * image, a right text and a bottom divider. Construction reads the styled attributes into fields,
 * and initValue then pushes them onto the child views and decides which parts are visible. The
 * public setters later update both the stored field and the matching child view. None of them
 * changes visibility, so a part hidden at construction stays hidden.
 */
package com.veltato.motor.component;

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

import com.veltato.motor.R;
import com.veltato.motor.widget.RTextView;

/**
 * 封装的 item布局
 */
public class MotorItemView extends RelativeLayout{

    private Context mContext;
    private View mItemBottomLine;
    private RelativeLayout mItemContainer;
    private RTextView mItemLeftText;
    private ImageView mItemRigthImage;
    private TextView mItemRightText;
    private boolean isShowLine;
    //items 背景资源
    private Drawable mItemContainerBackground;
    //左边图片
    private Drawable mDrawableLeft;
    //右边图片资源
    private Drawable mDrawableRight;
    //两边显示的文字内容
    private String mTextLeft;
    private String mTextRight;
    //左边 Icon Rect 宽高
    private float mLeftWidth;
    private float mLeftHeight;

    public MotorItemView(Context context) {
        this(context,null);
    }

    public MotorItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MotorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    /**
     * 初始化自定义参数
     * @param context 上下文
     * @param attrs AttributeSet属性
     * @param defStyleAttr Theme属性
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Clears the outer view's own background so that only the inner container's drawable, set
        // in initValue, is drawn.
        setBackground(null);
        //加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.motor_public_item,this);
        mItemContainer = (RelativeLayout) view.findViewById(R.id.item_container);
        mItemLeftText = (RTextView) view.findViewById(R.id.item_text_left);
        mItemRigthImage = (ImageView) view.findViewById(R.id.item_image_right);
        mItemRightText = (TextView) view.findViewById(R.id.item_text_right);
        mItemBottomLine = view.findViewById(R.id.item_bottom_line);

        //自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.MotorItemView, defStyleAttr, 0);
        // These numbers are positions in the MotorItemView styleable array and must match its
        // order. Missing drawables and strings come back null, and initValue treats them as
        // absent.
        mItemContainerBackground = typedArray.getDrawable(0);
        mDrawableLeft = typedArray.getDrawable(1);
        mDrawableRight = typedArray.getDrawable(5);
        mTextLeft = typedArray.getString(3);
        mTextRight = typedArray.getString(6);
        // The divider shows unless the XML turns it off. Missing sizes read as 0, which later
        // selects the fallback icon size.
        isShowLine = typedArray.getBoolean(7, true);
        mLeftWidth = typedArray.getDimension(4, 0);
        mLeftHeight = typedArray.getDimension(2, 0);
        typedArray.recycle();
        initValue();
    }

    /**
     * 赋值
     */
    private void initValue() {
        mItemContainer.setBackground(mItemContainerBackground);
        //左边图标与文字不同时为空，就显示文字与图标
        if(mDrawableLeft!=null || !TextUtils.isEmpty(mTextLeft)){
            mItemLeftText.setVisibility(VISIBLE);
            mItemLeftText.setIconNormal(mDrawableLeft);
            mItemLeftText.setText(mTextLeft);
        }else {
            mItemLeftText.setVisibility(GONE);
        }
        //右边图标
        if(mDrawableRight!=null){
            mItemRigthImage.setImageDrawable(mDrawableRight);
        }
        //右边文字
        if(!TextUtils.isEmpty(mTextRight)){
            mItemRightText.setVisibility(VISIBLE);
            mItemRightText.setText(mTextRight);
        }else{
            mItemRightText.setVisibility(GONE);
        }
        //是否显示分割线
        if(isShowLine){
            mItemBottomLine.setVisibility(VISIBLE);
        }else {
            mItemBottomLine.setVisibility(GONE);
        }
        //设置左边的Rect
        if(mDrawableLeft!=null){
            if(mLeftWidth > 0 && mLeftHeight>0){
                mItemLeftText.setIconRect((int)mLeftWidth, (int)mLeftHeight);
            }else {
                mItemLeftText.setIconRect(15,15);
            }
        }

        // This is set once here and never cleared in this class.
        mItemRightText.setSelected(true);//设为选中状态
    }

    /**
     * 设置左边显示的文字内容
     */
    public void setTextLeft(String textLeft) {
        // Delegates with colour 0, which keeps the current text colour.
        this.setTextLeft(textLeft,0);
    }

    /**
     * 设置左边显示的文字内容,并设置字体颜色;
     */
    public void setTextLeft(String textLeft,int textLeftColor) {
        // Only the text and colour change. If initValue hid the left view because it had neither
        // icon nor text, it stays GONE.
        this.mTextLeft = textLeft;
        mItemLeftText.setText(textLeft);
        // A color is applied only when it is not 0. The one-argument overload passes 0,
        // so the current color is kept.
        if(textLeftColor!=0){
            mItemLeftText.setTextColor(textLeftColor);
        }
    }

    /**
     * 设置右边显示的文字内容
     * @param rightText
     */
    public void setTextRight(String rightText) {
        this.setTextRight(rightText,0);
    }

    /**
     * 设置右边显示的文字内容,并设置字体颜色；
     * @param rightText
     * @param textRightColor
     */
    public void setTextRight(String rightText,int textRightColor) {
        this.mTextRight = rightText;
        mItemRightText.setText(rightText);
        // Same rule as on the left: 0 means keep the colour, so a fully transparent colour (value
        // 0) cannot be applied through this parameter.
        if(textRightColor!=0){
            mItemRightText.setTextColor(textRightColor);
        }
    }

    /**
     * 给 Item 设置背景
     * @param backgroundDrawable
     */
    public void setItemBackground(Drawable backgroundDrawable){
        // Replaces the container's background, which is the one background drawn because init
        // cleared the outer view's.
        this.mItemContainerBackground = backgroundDrawable;
        mItemContainer.setBackground(backgroundDrawable);
    }

    public void setDrawableLeft(Drawable drawableLeft) {
        this.mDrawableLeft = drawableLeft;
        // Calls no setIconRect, so an icon added to a row that started without one gets no size
        // from this class.
        mItemLeftText.setIconNormal(mDrawableLeft);
    }

    public void setDrawableRight(Drawable drawableRight) {
        this.mDrawableRight = drawableRight;
        // Unlike initValue, this passes null through, which clears the image.
        mItemRigthImage.setImageDrawable(drawableRight);
    }
}
