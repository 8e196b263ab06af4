/*
 * Makes status bar icons dark for a given ROM type. MIUI and Flyme each get a reflection call that
 * sets their own dark-icon flag. On Android 6 and later the platform light-status-bar flag is then
 * added for every type. Both reflection helpers swallow any exception and return false, so a
 * missing class or field leaves the window unchanged.
 */
package com.veltato.motor.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar styling per ROM. The type is {@code MotorApplication.getMobileType()}: 1 = MIUI,
 * 2 = Flyme, 3 = any other ROM.
 */
public class StyleUtils {

    public static final int TYPE_MIUI = 1;
    public static final int TYPE_FLYME = 2;
    public static final int TYPE_OTHER = 3;

    private StyleUtils() {
    }

    /** Shows dark status bar icons (for screens with a light top bar). */
    public static void StatusBarDarkMode(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Type 3, or any other value, skips the ROM-specific calls.
        if (type == TYPE_MIUI) {
            setMiuiDark(window, true);
        } else if (type == TYPE_FLYME) {
            setFlymeDark(window, true);
        }
        // Since Android 6 the platform flag works on every ROM (MIUI 9+ and Flyme 7 follow it too).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // The OR keeps the system UI flags already set and adds only the light-status-bar bit.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static boolean setMiuiDark(Window window, boolean dark) {
        try {
            // On ROMs other than MIUI this lookup throws, and the method returns false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is a mask, so only the dark bit changes: passing `darkFlag` sets
            // it, passing 0 clears it.
            setExtraFlags.invoke(window, dark ? darkFlag : 0, darkFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean setFlymeDark(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // `getInt(null)` reads the static constant, while `meizuFlags` is an instance field
            // read from this window's params.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // For example, with bit 4 and value 1, dark gives 5 and light gives 1.
            value = dark ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            // Writes the changed params back so the window applies the new flag.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
