package com.veltato.motor.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions.
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    /** Converts a dp value into pixels. */
    public static int toPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
