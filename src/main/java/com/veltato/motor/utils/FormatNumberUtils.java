/*
 * Rounds a float to one or two decimals by formatting it with a Locale.ROOT DecimalFormat, which
 * uses half-even rounding and a '.' separator that Float.valueOf parses back.
 */
package com.veltato.motor.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormatNumberUtils {

    public static float float1(float original) {
        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Float.valueOf(df.format(original));
    }

    public static float float2(float original) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Float.valueOf(df.format(original));
    }
}
