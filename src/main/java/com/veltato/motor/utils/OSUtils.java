/*
 * Classifies the running ROM as one of four enum values by reading system properties through
 * reflection, with the build display string as an extra hint for FLYME. getRomType makes the
 * checks and getSystemProperty does each property lookup.
 */
package com.veltato.motor.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the phone runs; the status bar is styled differently on each.
 */
public class OSUtils {

    public enum ROM_TYPE {
        MIUI,
        FLYME,
        EMUI,
        OTHER
    }

    private OSUtils() {
    }

    /**
     * Checks run in a fixed order and the first match wins, so a device reporting both a MIUI
     * version name and an EMUI version gets MIUI; matching none gives OTHER.
     */
    public static ROM_TYPE getRomType() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return ROM_TYPE.MIUI;
        }
        // Build.DISPLAY is guarded for null and lower-cased so the substring test matches any
        // casing.
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        if (display.contains("flyme") || !TextUtils.isEmpty(getSystemProperty("ro.flyme.published"))) {
            return ROM_TYPE.FLYME;
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
            return ROM_TYPE.EMUI;
        }
        return ROM_TYPE.OTHER;
    }

    /**
     * Any reflection failure yields null, which the callers treat the same as an empty property.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
