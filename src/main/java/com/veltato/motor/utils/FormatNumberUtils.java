package com.veltato.motor.utils;

import java.text.DecimalFormat;

/**
 * Formats to one or two decimal places, then parses back to a float.
 */
public class FormatNumberUtils {

    public static float float1(float original) {
        DecimalFormat df = new DecimalFormat("#.0");
        return Float.valueOf(df.format(original));
    }

    public static float float2(float original) {
        DecimalFormat df = new DecimalFormat("#.00");
        return Float.valueOf(df.format(original));
    }
}
