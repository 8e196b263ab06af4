/*
 * A ViewPager that catches IllegalArgumentException and ArrayIndexOutOfBoundsException while
 * intercepting touches and logs their message. It then returns false, so the gesture is not
 * intercepted.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.veltato.motor.utils.LogUtil;

public class MotorViewPager extends ViewPager {

    public MotorViewPager(Context context) {
        this(context, null);
    }

    public MotorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtil.e("MotorViewPager", e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.e("MotorViewPager", e.getMessage());
        }
        return false;
    }

}
