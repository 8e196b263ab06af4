/*
 * Builds a title bar from an inflated layout with a left text, a center text, a center image and
 * two right-hand items, and fills them from the MotorTitleView styleable attributes. The
 * constructors lead into init, which reads the attributes into fields. initValue then applies
 * those fields, hiding any item that has neither text nor icon, and routes taps through onClick to
 * the single OnTitleClickListener by view id. The public setters change one item after
 * construction and store the new value in the matching field.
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

public class MotorTitleView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * 标题内容
     */
    private String mTextLeft;
    private String mTextCenter;
    private String mTextRight1;
    private String mTextRight2;
    /**
     * 标题背景
     */
    private Drawable mTitleBackground;
    /**
     * 标题内容字体颜色
     */
    private int mTitleTextColor;
    /**
     * 右1字体颜色
     */
    private int titleRightText1Color;
    /**
     * 标题图标及右1背景
     */
    private Drawable mDrawableLeft;
    private Drawable mDrawableCenter;
    private Drawable mDrawableRight1;
    private Drawable mDrawableRight2;
    private Drawable mtitleRightText1Bg;
    private RelativeLayout mTitleContainer;
    private TextView mTitleLeftText;
    private TextView mTitleCenterText;
    private ImageView mTitleCenterImage;
    /**
     * Public, so callers can reach the RTextView directly, bypassing the setters and the stored
     * fields.
     */
    public RTextView mTitleRightText1;
    private TextView mTitleRightText2;

    /**
     * Right1 icon size in pixels, read with getDimension; if either value is zero or negative, a
     * 15 by 15 icon rect is used instead.
     */
    private float mRight1Width, mRight1Height;


    /**
     * Only swaps the reference that setTextCenter, setCenterRight and setTitleColor act on; the
     * passed view is not added to this layout.
     */
    public void setmTitleCenterText(TextView mTitleCenterText) {
        this.mTitleCenterText = mTitleCenterText;
    }

    public TextView getmTitleCenterText() {
        return mTitleCenterText;
    }

    /**
     * Called from onClick, one method per item; each implementation must provide all five.
     */
    public interface OnTitleClickListener {
        void onLeftClick(View v);

        void onCenterTextClick(View v);

        void onCenterImageClick(View v);

        void onRight1Click(View v);

        void onRight2Click(View v);
    }

    private OnTitleClickListener onTitleClickListener;

    /**
     * Selects which item hideOrDisplayTitle shows or hides.
     */
    public enum TitleType {
        LEFT,
        CENTER_TEXT,
        CENTER_IMAGE,
        RIGHT1,
        RIGHT2
    }

    public MotorTitleView(Context context) {
        this(context, null);
    }

    public MotorTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors pass null attrs and 0 defStyleAttr, so every item
     * then starts from its attribute default.
     */
    public MotorTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);

    }

    /**
     * 初始化所有参数及控件
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Clears this layout's own background; the visible title background is set on
        // mTitleContainer in initValue.
        setBackground(null);  // 去除背景色，用默认背景色
        // With this as root the layout is attached as children, so the returned view is this and
        // the findViewById lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.motor_title_view, this);


        mTitleContainer = (RelativeLayout)view.findViewById(R.id.title_container);
        mTitleLeftText = (TextView)view.findViewById(R.id.title_text_left);
        mTitleCenterText = (TextView)view.findViewById(R.id.title_text_center);
        mTitleCenterImage = (ImageView)view.findViewById(R.id.title_image_center);
        mTitleRightText1 = (RTextView)view.findViewById(R.id.title_text_right1);
        mTitleRightText2 = (TextView)view.findViewById(R.id.title_text_right2);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MotorTitleView, defStyleAttr, 0);

        mTitleBackground = attributes.getDrawable(R.styleable.MotorTitleView_title_a_background);

        mDrawableLeft = attributes.getDrawable(R.styleable.MotorTitleView_title_d_drawable_left);
        mDrawableCenter = attributes.getDrawable(R.styleable.MotorTitleView_title_b_drawable_center);
        mDrawableRight1 = attributes.getDrawable(R.styleable.MotorTitleView_title_h_drawable_right1);
        mDrawableRight2 = attributes.getDrawable(R.styleable.MotorTitleView_title_i_drawable_right2);
        mtitleRightText1Bg = attributes.getDrawable(R.styleable.MotorTitleView_title_k_right_text1_bg);

        // Text color defaults to white. The right1 color defaults to 0, which initValue reads as
        // "not set", so a fully transparent value is ignored.
        mTitleTextColor = attributes.getColor(R.styleable.MotorTitleView_title_n_text_color, Color.WHITE);
        titleRightText1Color = attributes.getColor(R.styleable.MotorTitleView_title_l_right_text1_color, 0);

        mTextLeft = attributes.getString(R.styleable.MotorTitleView_title_e_text_left);
        mTextCenter = attributes.getString(R.styleable.MotorTitleView_title_c_text_center);
        mTextRight1 = attributes.getString(R.styleable.MotorTitleView_title_j_text_right1);
        mTextRight2 = attributes.getString(R.styleable.MotorTitleView_title_m_text_right2);

        // Right1 size defaults to 0 here, which sends initValue to the 15 by 15 fallback.
        mRight1Width = attributes.getDimension(R.styleable.MotorTitleView_title_g_right1_width, 0);
        mRight1Height = attributes.getDimension(R.styleable.MotorTitleView_title_f_right1_height, 0);
        // The TypedArray must not be read after recycle, so every attribute is copied into a field
        // first.
        attributes.recycle();

        initValue();
    }

    private void initValue() {
        mTitleContainer.setBackground(mTitleBackground);

        // The left item shows when it has an icon or text; the icon is drawn with its intrinsic
        // size to the left of the text.
        if (mDrawableLeft == null && TextUtils.isEmpty(mTextLeft)) {
            mTitleLeftText.setVisibility(GONE);
        } else {
            mTitleLeftText.setVisibility(VISIBLE);
            mTitleLeftText.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, null, null, null);
            mTitleLeftText.setText(mTextLeft);
        }
        // Empty text hides the center text; otherwise its visibility is left as the layout
        // declares it.
        if (TextUtils.isEmpty(mTextCenter)) {
            mTitleCenterText.setVisibility(GONE);
        } else {
            mTitleCenterText.setText(mTextCenter);
        }
        if (mDrawableCenter == null) {
            mTitleCenterImage.setVisibility(GONE);
        } else {
            mTitleCenterImage.setImageDrawable(mDrawableCenter);
        }
        // Right1 is hidden only when it has neither icon nor text.
        if (mDrawableRight1 == null && TextUtils.isEmpty(mTextRight1)) {
            mTitleRightText1.setVisibility(GONE);
        } else {
            mTitleRightText1.setText(mTextRight1);
            mTitleRightText1.setIconNormal(mDrawableRight1);
        }
        // The background applies even when right1 is hidden, so it appears once the item is shown
        // later.
        if (mtitleRightText1Bg != null) {
            mTitleRightText1.setBackgroundDrawable(mtitleRightText1Bg);
        }

        if (mDrawableRight2 == null && TextUtils.isEmpty(mTextRight2)) {
            mTitleRightText2.setVisibility(GONE);
        } else {
            mTitleRightText2.setText(mTextRight2);
            mTitleRightText2.setCompoundDrawablesWithIntrinsicBounds(mDrawableRight2, null, null, null);
        }

        // The icon rect is set only when an icon exists. For example, width 24 and height 0 fail
        // the check, giving 15 by 15.
        if (mDrawableRight1 != null) {
            if (mRight1Width > 0 && mRight1Height > 0) {
                mTitleRightText1.setIconRect((int) mRight1Width, (int) mRight1Height);
            } else {
                mTitleRightText1.setIconRect(15, 15);
            }
        }

        // Listeners are attached to hidden items too, so items shown later by the setters still
        // respond to taps.
        mTitleLeftText.setOnClickListener(this);
        mTitleCenterText.setOnClickListener(this);
        mTitleRightText1.setOnClickListener(this);
        mTitleRightText2.setOnClickListener(this);
        mTitleCenterImage.setOnClickListener(this);

        // Order matters: setTitleColor recolors all four texts, including right1, and a nonzero
        // right1 color then overrides it.
        setTitleColor(mTitleTextColor);
        if (titleRightText1Color != 0) {
            mTitleRightText1.setTextColor(titleRightText1Color);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; when no listener is set, taps are dropped.
        switch (v.getId()) {
            case R.id.title_text_left:
                if (onTitleClickListener != null) {
                    onTitleClickListener.onLeftClick(v);
                }
                break;
            case R.id.title_text_center:
                if (onTitleClickListener != null) {
                    onTitleClickListener.onCenterTextClick(v);
                }
                break;
            case R.id.title_image_center:
                if (onTitleClickListener != null) {
                    onTitleClickListener.onCenterImageClick(v);
                }
                break;
            case R.id.title_text_right1:
                if (onTitleClickListener != null) {
                    onTitleClickListener.onRight1Click(v);
                }
                break;
            case R.id.title_text_right2:
                if (onTitleClickListener != null) {
                    onTitleClickListener.onRight2Click(v);
                }
                break;
            default:
                break;
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    /**
     * 设置左侧提示文字
     *
     * @param textResName
     */
    public void setTextLeft(String textResName) {
        // Visibility is not changed, so a left item hidden by initValue stays hidden until
        // hideOrDisplayTitle(LEFT, true).
        mTextLeft = textResName;
        mTitleLeftText.setText(textResName);
    }

    /**
     * 设置中间提示文字
     *
     * @param textResName
     */
    public void setTextCenter(String textResName) {
        mTextCenter = textResName;
        // Non-empty text makes the center text visible; empty text clears it but never hides it.
        if (!TextUtils.isEmpty(mTextCenter)) {
            mTitleCenterText.setVisibility(VISIBLE);
        }

        mTitleCenterText.setText(textResName);
    }

    public void setTextCenter(int resId) {
        // Resolves the string through the stored context; an unknown id makes getString throw
        // Resources.NotFoundException.
        mTextCenter = mContext.getString(resId);
        if (!TextUtils.isEmpty(mTextCenter)) {
            mTitleCenterText.setVisibility(VISIBLE);
        }
        mTitleCenterText.setText(mTextCenter);
    }

    /**
     * 设置右侧提示文字
     *
     * @param textResName
     */
    public void setTextRight1(String textResName) {
        mTextRight1 = textResName;
        // Empty or null text hides right1 even if it has an icon; the icon itself is left
        // unchanged.
        if (!TextUtils.isEmpty(mTextRight1)) {
            mTitleRightText1.setText(mTextRight1);
            mTitleRightText1.setVisibility(VISIBLE);
        } else {
            mTitleRightText1.setVisibility(GONE);
        }
    }

    /**
     * 设置右侧提示文字
     *
     * @param textResName
     */
    public void setTextRight1Draft(String textResName) {
        mTextRight1 = textResName;
        if (!TextUtils.isEmpty(mTextRight1)) {
            mTitleRightText1.setText(mTextRight1);
            mTitleRightText1.setVisibility(VISIBLE);
            // Like setTextRight1, but also forces a fixed text color that lasts until
            // setTitleColor or another color change.
            mTitleRightText1.setTextColor(Color.parseColor("#2a69f6"));
        } else {
            mTitleRightText1.setVisibility(GONE);
        }
    }

    /**
     * 设置中间文字右侧图标
     *
     * @param d
     */
    public void setCenterRight(Drawable d) {
        // setCompoundDrawables needs bounds, taken here from the drawable's minimum size. A null d
        // throws, and any other compound drawables on the center text are removed.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        mTitleCenterText.setCompoundDrawables(null, null, d, null);
    }

    /**
     * 设置右侧提示文字
     *
     * @param textResName
     */
    public void setTextRigth2(String textResName) {
        // Visibility is not changed, so a right2 item hidden at init stays hidden.
        mTextRight2 = textResName;
        mTitleRightText2.setText(textResName);
    }

    /**
     * 设置标题背景
     *
     * @param titleBackground
     */
    public void setTitleBackground(Drawable titleBackground) {
        mTitleBackground = titleBackground;
        mTitleContainer.setBackground(titleBackground);
    }

    /**
     * 设置左侧图标
     *
     * @param drawableLeft
     */
    public void setDrawableLeft(Drawable drawableLeft) {
        mDrawableLeft = drawableLeft;
        // Visibility is not changed; a null drawable removes the icon.
        mTitleLeftText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    /**
     * 设置中间图标
     *
     * @param drawableCenter
     */
    public void setDrawableCenter(Drawable drawableCenter) {
        mDrawableCenter = drawableCenter;
        mTitleCenterImage.setImageDrawable(drawableCenter);
    }

    /**
     * 设置右1图标
     *
     * @param drawableRight1
     */
    public void setDrawableRight1(Drawable drawableRight1) {
        // Null hides right1 and keeps its text. Any other drawable clears the text, so right1
        // becomes icon-only, sized from the stored width and height.
        mDrawableRight1 = drawableRight1;
        if (drawableRight1 == null) {
            mTitleRightText1.setVisibility(GONE);
            return;
        }
        mTitleRightText1.setIconNormal(mDrawableRight1);
        if (mRight1Width > 0 && mRight1Height > 0) {
            mTitleRightText1.setIconRect((int) mRight1Width, (int) mRight1Height);
        } else {
            mTitleRightText1.setIconRect(15, 15);
        }
        mTitleRightText1.setText("");
        mTitleRightText1.setVisibility(VISIBLE);
    }

    /**
     * 设置右1图标
     *
     * @param drawableRight1
     */
    public void setDrawableRight1(Drawable drawableRight1, float width, float height) {
        // The size is stored even when the drawable is null, so a later one-argument
        // setDrawableRight1 uses it.
        mDrawableRight1 = drawableRight1;
        mRight1Width = width;
        mRight1Height = height;
        if (drawableRight1 == null) {
            mTitleRightText1.setVisibility(GONE);
            return;
        }
        mTitleRightText1.setIconNormal(mDrawableRight1);
        if (mRight1Width > 0 && mRight1Height > 0) {
            mTitleRightText1.setIconRect((int) mRight1Width, (int) mRight1Height);
        } else {
            mTitleRightText1.setIconRect(15, 15);
        }
        mTitleRightText1.setText("");
        mTitleRightText1.setVisibility(VISIBLE);
    }

    /**
     * 隐藏任一Title
     *
     * @param type
     */
    public void hideOrDisplayTitle(TitleType type, boolean isDisplay) {
        // Only visibility changes, so showing an item with no text or icon displays an empty view.
        switch (type) {
            case LEFT:
                mTitleLeftText.setVisibility(isDisplay ? VISIBLE : GONE);
                break;
            case CENTER_TEXT:
                mTitleCenterText.setVisibility(isDisplay ? VISIBLE : GONE);
                break;
            case CENTER_IMAGE:
                mTitleCenterImage.setVisibility(isDisplay ? VISIBLE : GONE);
                break;
            case RIGHT1:
                mTitleRightText1.setVisibility(isDisplay ? VISIBLE : GONE);
                break;
            case RIGHT2:
                mTitleRightText2.setVisibility(isDisplay ? VISIBLE : GONE);
                break;
            default:
                break;
        }
    }


    /**
     * 设置右2图标
     *
     * @param drawableRight2
     */
    public void setDrawableRight2(Drawable drawableRight2) {
        mDrawableRight2 = drawableRight2;
        // The icon is drawn at its intrinsic size to the left of the text; visibility is not
        // changed.
        mTitleRightText2.setCompoundDrawablesWithIntrinsicBounds(drawableRight2, null, null, null);
    }

    /**
     * 设置标题字体颜色
     *
     * @param textColor
     */
    public void setTitleColor(int textColor) {
        // Overrides any right1-specific color, whether from the attribute or from
        // setTextRight1Draft.
        mTitleTextColor = textColor;
        mTitleLeftText.setTextColor(mTitleTextColor);
        mTitleCenterText.setTextColor(mTitleTextColor);
        mTitleRightText1.setTextColor(mTitleTextColor);
        mTitleRightText2.setTextColor(mTitleTextColor);
    }
}
