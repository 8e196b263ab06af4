// Stand-in for the Boxing media picker's UI module (com.android.boxing_impl): screen size helper.
package com.android.boxing_impl;

import android.content.Context;

public class WindowManagerHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
