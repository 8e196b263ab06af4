/*
 * Builds a title bar with a left text-with-icon, a centre text, a centre image and two right-hand
 * items, all inflated from one layout. init reads styled attributes into fields. initValue then
 * applies them, hides parts that have no content, wires every child to this view's click handler
 * and sets one shared text colour. Clicks are routed by child id to an optional
 * OnTitleClickListener and are ignored while none is set. Setters update a field and its child,
 * but only some also change visibility, so hideOrDisplayTitle shows or hides any part explicitly.
 */
package com.veltato.motor.component;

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
import com.veltato.motor.widget.RTextView;

/**
 * 封装的标题栏
 */
public class MotorTitleView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private RelativeLayout mTitleContainer;
    private TextView mTitleLeftText;
    private TextView mTitleCenterText;
    private ImageView mTitleCenterImage;
    private RTextView mTitleRightText1;
    private TextView mTitleRightText2;

    //标题文字颜色
    private int mTitleTextColor;
    /**
     * Icon size for the first right item. A zero or negative value in either dimension selects the
     * 15 by 15 fallback.
     */
    private float mRight1Width;
    private float mRight1Height;

    //title 背景资源
    private Drawable mTitleBackground;
    //左边图片
    private Drawable mDrawableLeft;
    //中间图片资源
    private Drawable mDrawableCenter;
    //右边第1个图词资源
    private Drawable mDrawableRight1;
    //右边第2个图标资源
    private Drawable mDrawableRight2;

    private String mTextLeft;
    private String mTextCenter;
    private String mTextRight1;
    private String mTextRight2;

    /**
     * Null until setOnTitleClickListener is called; onClick checks it before each callback.
     */
    private OnTitleClickListener onTitleClickListener;
    /**
     * 设置控件显示和隐藏
     */
    public enum TitleType{
        /**
         * One constant per child view, used by hideOrDisplayTitle to pick which child to show or
         * hide.
         */
        LEFT, CENTER_TEXT, CENTER_IMAGE, RIGHT1, RIGHT2;
    }

    /**
     * 点击事件
     */
    public interface OnTitleClickListener{
        /**
         * One callback per clickable child; the clicked child view is passed through.
         */
        void onLeftClick(View view);
        void onCenterTextClick(View view);
        void onCenterImageClick(View view);
        void onRight1Click(View view);
        void onRight2Click(View view);
    }

    public MotorTitleView(Context context) {
        this(context, null);
    }

    public MotorTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotorTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 初始化自定义参数
     * @param context 上下文
     * @param attrs AttributeSet属性
     * @param defStyleAttr Theme属性
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Clears the outer background so only the container's drawable, set in initValue, is
        // drawn.
        setBackground(null);
        //加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.motor_title_view,this);
        mTitleContainer = (RelativeLayout) view.findViewById(R.id.title_container);
        mTitleLeftText = (TextView) view.findViewById(R.id.title_text_left);
        mTitleCenterText = (TextView) view.findViewById(R.id.title_text_center);
        mTitleCenterImage = (ImageView) view.findViewById(R.id.title_image_center);
        mTitleRightText1 = (RTextView) view.findViewById(R.id.title_text_right1);
        mTitleRightText2 = (TextView) view.findViewById(R.id.title_text_right2);

        //自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.MotorTitleView, defStyleAttr, 0);
        // These numbers are positions in the MotorTitleView styleable array and must match its
        // declared order. The text colour falls back to white when absent.
        mTitleBackground = typedArray.getDrawable(0);
        mDrawableLeft = typedArray.getDrawable(3);
        mDrawableCenter = typedArray.getDrawable(1);
        mDrawableRight1 = typedArray.getDrawable(7);
        mDrawableRight2 = typedArray.getDrawable(8);
        mTitleTextColor = typedArray.getColor(11, Color.WHITE);

        mTextLeft = typedArray.getString(4);
        mTextCenter = typedArray.getString(2);
        mTextRight1 = typedArray.getString(9);
        mTextRight2 = typedArray.getString(10);

        // Missing sizes read as 0 and select the fallback icon size.
        mRight1Width = typedArray.getDimension(6, 0);
        mRight1Height = typedArray.getDimension(5, 0);
        typedArray.recycle();
        initValue();
    }

    /**
     * 赋值操作
     */
    private void initValue() {
        mTitleContainer.setBackground(mTitleBackground);
        //设置左边的显示
        if(mDrawableLeft!=null || !TextUtils.isEmpty(mTextLeft)){
            mTitleLeftText.setVisibility(VISIBLE);
            mTitleLeftText.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft,null,null,null);
            mTitleLeftText.setText(mTextLeft);
        }else {
            mTitleLeftText.setVisibility(GONE);
        }
        //设置中间的文字显示
        if(TextUtils.isEmpty(mTextCenter)){
            mTitleCenterText.setVisibility(GONE);
        }else{
            mTitleCenterText.setText(mTextCenter);
        }
        //设置中间图标显示
        if(mDrawableCenter == null){
            mTitleCenterImage.setVisibility(GONE);
        }else{
            mTitleCenterImage.setImageDrawable(mDrawableCenter);
        }
        //设置右边文字或图片显示；
        if(mDrawableRight1!=null || !TextUtils.isEmpty(mTextRight1)){
            mTitleRightText1.setText(mTextRight1);
            mTitleRightText1.setIconNormal(mDrawableRight1);
        }else {
            mTitleRightText1.setVisibility(GONE);
        }
        //右边第2个文字或图标显示
        if(mDrawableRight2!=null || !TextUtils.isEmpty(mTextRight2)){
            mTitleRightText2.setText(mTextRight2);
            mTitleRightText2.setCompoundDrawablesWithIntrinsicBounds(mDrawableRight2, null,null,null);
        }else {
            mTitleRightText2.setVisibility(GONE);
        }

        //设置右边1图标大小
        if(mDrawableRight1!= null){
            if(mRight1Width>0 && mRight1Height>0){
                mTitleRightText1.setIconRect((int)mRight1Width, (int)mRight1Height);
            }else {
                mTitleRightText1.setIconRect(15,15);
            }
        }

        //设置点击事件
        mTitleLeftText.setOnClickListener(this);
        mTitleCenterText.setOnClickListener(this);
        mTitleRightText1.setOnClickListener(this);
        mTitleRightText2.setOnClickListener(this);
        mTitleCenterImage.setOnClickListener(this);

        //设置颜色；
        setTitleColor(mTitleTextColor);
    }

    @Override
    public void onClick(View view) {
        // Dispatch depends on the child ids from the inflated layout. A view with any other id
        // matches no case and nothing is called.
        switch (view.getId()) {
            case R.id.title_text_left:
                if(onTitleClickListener!=null){
                    onTitleClickListener.onLeftClick(view);
                }
                break;
            case R.id.title_text_center:
                if(onTitleClickListener!=null){
                    onTitleClickListener.onCenterTextClick(view);
                }
                break;
            case R.id.title_image_center:
                if(onTitleClickListener!=null){
                    onTitleClickListener.onCenterImageClick(view);
                }
                break;
            case R.id.title_text_right1:
                if(onTitleClickListener!=null){
                    onTitleClickListener.onRight1Click(view);
                }
                break;
            case R.id.title_text_right2:
                if(onTitleClickListener!=null){
                    onTitleClickListener.onRight2Click(view);
                }
                break;
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    /**
     * 设置内容
     */

    public void setTextLeft(String textLeft) {
        // Changes the text only. A left item hidden at construction stays hidden.
        this.mTextLeft = textLeft;
        mTitleLeftText.setText(textLeft);
    }

    public void setTextCenter(String textCenter) {
        this.mTextCenter = textCenter;
        // Non-empty text makes the centre text visible. Empty or null text is still set but does
        // not hide the view.
        if(!TextUtils.isEmpty(textCenter)){
            mTitleCenterText.setVisibility(VISIBLE);
        }
        mTitleCenterText.setText(textCenter);
    }

    public void setTextCenter(int resId) {
        // Resolves the resource first, then follows the same rules as the String overload.
        mTextCenter = mContext.getString(resId);
        if(!TextUtils.isEmpty(mTextCenter)){
            mTitleCenterText.setVisibility(VISIBLE);
        }
        mTitleCenterText.setText(mTextCenter);
    }

    public void setTextRight1(String textRight1) {
        this.mTextRight1 = textRight1;
        // Unlike the centre setter, empty text hides the whole item, including any icon, and
        // leaves the old text in the view.
        if(!TextUtils.isEmpty(mTextRight1)){
            mTitleRightText1.setText(mTextRight1);
            mTitleRightText1.setVisibility(VISIBLE);
        }else{
            mTitleRightText1.setVisibility(GONE);
        }
    }

    public void setTextRigth2(String textRight2) {
        this.mTextRight2 = textRight2;
        // Visibility is not changed here.
        mTitleRightText2.setText(textRight2);
    }

    /**
     * 给 Title 设置背景
     * @param backgroundDrawable
     */
    public void setTitleBackground(Drawable backgroundDrawable){
        this.mTitleBackground = backgroundDrawable;
        mTitleContainer.setBackground(backgroundDrawable);
    }

    public void setDrawableLeft(Drawable drawableLeft) {
        this.mDrawableLeft = drawableLeft;
        // Drawn at intrinsic size, as in initValue; visibility is left as it is.
        mTitleLeftText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    public void setDrawableCenter(Drawable drawableCenter) {
        this.mDrawableCenter = drawableCenter;
        // Null is passed straight to the image view, and visibility is not touched.
        mTitleCenterImage.setImageDrawable(drawableCenter);
    }

    public void setDrawableRight1(Drawable drawableRight1) {
        this.mDrawableRight1 = drawableRight1;
        // A null icon hides the item. Otherwise the icon is sized from the stored width and
        // height, and the text is cleared so the item shows the icon alone.
        if(mDrawableRight1 == null){
            mTitleRightText1.setVisibility(GONE);
        }else {
            mTitleRightText1.setIconNormal(drawableRight1);
            if(mRight1Width>0 && mRight1Height>0){
                mTitleRightText1.setIconRect((int)mRight1Width,(int)mRight1Height);
            }else {
                mTitleRightText1.setIconRect(15,15);
            }
            mTitleRightText1.setText("");
            mTitleRightText1.setVisibility(VISIBLE);
        }
    }

    /**
     *  设置右边1 icon 及其宽高
     * @param drawableRight1
     * @param rightRead1Width
     * @param rightRead1Height
     */
    public void setDrawableRight1(Drawable drawableRight1,float rightRead1Width,float rightRead1Height) {
        this.mDrawableRight1 = drawableRight1;
        // Stores the new size first, so later calls to the one-argument overload reuse it. For
        // example, 24 and 24 give a 24 by 24 icon now and on later calls; 24.9 is truncated to 24.
        mRight1Width = rightRead1Width;
        mRight1Height = rightRead1Height;
        if(mDrawableRight1 == null){
            mTitleRightText1.setVisibility(GONE);
        }else {
            mTitleRightText1.setIconNormal(drawableRight1);
            if(mRight1Width>0 && mRight1Height>0){
                mTitleRightText1.setIconRect((int)mRight1Width,(int)mRight1Height);
            }else {
                mTitleRightText1.setIconRect(15,15);
            }
            mTitleRightText1.setText("");
            mTitleRightText1.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置控件隐藏或显示
     * @param titleType 控件类型
     * @param isShow 要显示还是隐藏
     */
    public void hideOrDisplayTitle(TitleType titleType,boolean isShow){
        switch (titleType){
            case LEFT:
                // Only visibility changes; content and listeners stay as they are.
                mTitleLeftText.setVisibility(isShow?VISIBLE:GONE);
                break;
            case CENTER_TEXT:
                mTitleCenterText.setVisibility(isShow?VISIBLE:GONE);
                break;
            case CENTER_IMAGE:
                mTitleCenterImage.setVisibility(isShow?VISIBLE:GONE);
                break;
            case RIGHT1:
                mTitleRightText1.setVisibility(isShow?VISIBLE:GONE);
                break;
            case RIGHT2:
                mTitleRightText2.setVisibility(isShow?VISIBLE:GONE);
                break;
        }
    }

    public void setDrawableRight2(Drawable drawableRight2) {
        this.mDrawableRight2 = drawableRight2;
        // Drawn at intrinsic size left of the text, matching initValue; visibility is not changed.
        mTitleRightText2.setCompoundDrawablesWithIntrinsicBounds(drawableRight2,null,null,null);
    }

    public void setTitleColor(int titleTextColor) {
        // The colour goes to all four text children but not to the centre image.
        this.mTitleTextColor = titleTextColor;
        //设置字体颜色
        mTitleLeftText.setTextColor(mTitleTextColor);
        mTitleCenterText.setTextColor(mTitleTextColor);
        mTitleRightText1.setTextColor(mTitleTextColor);
        mTitleRightText2.setTextColor(mTitleTextColor);
    }
}
