/*
 * Builds a confirm dialog entirely in code, with no layout file: a white rounded card holding a
 * title, a message, a hairline and a row of two equal buttons. The constructor assembles the views
 * and sizes the window. setOpenWx can be called any time before 去关注 is tapped, because the click
 * reads the callback only at that moment. show opens the dialog unless it is already open.
 */
package com.veltato.motor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to bind WeChat by following the official account: 取消 closes the dialog, 去关注
 * closes it and runs the OpenWx callback (the screen opens the mini program).
 */
public class WxAttendDialog {

    public interface OpenWx {
        void openWx();
    }

    /**
     * Built once in the constructor and used by show and both buttons, so the same instance can be
     * shown again after a dismiss.
     */
    private final Dialog mDialog;
    private OpenWx mOpenWx;

    public WxAttendDialog(Activity activity) {
        // Every dp value below is multiplied by this, so on a density of 3 the 20dp padding is 60
        // px and the 10dp corners are 30 px.
        float density = activity.getResources().getDisplayMetrics().density;
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);
        int pad = (int) (20 * density);

        TextView title = new TextView(activity);
        title.setText("绑定微信");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, 0);
        root.addView(title);

        TextView content = new TextView(activity);
        content.setText("关注官方公众号即可绑定微信，及时接收车辆提醒消息");
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setTextColor(Color.parseColor("#666666"));
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad / 2, pad, pad);
        root.addView(content);

        View line = new View(activity);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // A full-width view 1 px tall draws the hairline between the message and the buttons.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(activity, "取消", Color.parseColor("#999999"), density);
        cancel.setOnClickListener(v -> mDialog.dismiss());
        TextView attend = button(activity, "去关注", Color.parseColor("#2A69F6"), density);
        // The dialog is dismissed before the callback opens another screen; with no callback set,
        // the button only closes the dialog.
        attend.setOnClickListener(v -> {
            mDialog.dismiss();
            if (mOpenWx != null) {
                mOpenWx.openWx();
            }
        });
        View divider = new View(activity);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Both buttons get zero width and weight 1, so they split the row equally around the 1 px
        // divider.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(attend, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded card drawable show, without
            // the default window frame around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is fixed at 80% of the screen, e.g. 864 px on a 1080 px display, and height
            // follows the content.
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Builds one button as a centred 16sp TextView with 14dp padding above and below; the caller
     * adds the click listener and the layout weight.
     */
    private static TextView button(Activity activity, String text, int color, float density) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * density);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    public void setOpenWx(OpenWx openWx) {
        mOpenWx = openWx;
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
