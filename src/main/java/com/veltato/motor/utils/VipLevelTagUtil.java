/*
 * Shows a user name in a TextView followed by a member-level badge, drawn as a
 * CenterAlignImageSpan laid over a trailing space.
 */
package com.veltato.motor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.veltato.motor.R;
import com.veltato.motor.widget.CenterAlignImageSpan;

public class VipLevelTagUtil {
    public static void setNameWithMemberLevelIcon(TextView tvUserName, Context context, String userName, String memberLevel) {
        // The extra space is the slot the badge replaces; a null name still concatenates to "null
        // ".
        SpannableString spannableString = new SpannableString(userName + " ");
        if (!TextUtils.isEmpty(memberLevel)) {
            Drawable drawable = null;
            // Only "1" to "4" have icons; any other non-empty level leaves drawable null, so just
            // the name and the trailing space are shown.
            switch (memberLevel) {
                case "1":
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_member_lv1, null);
                    break;
                case "2":
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_member_lv2, null);
                    break;
                case "3":
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_member_lv3, null);
                    break;
                case "4":
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_member_lv4, null);
                    break;
            }
            if (null != drawable) {
                // Bounds are shifted 10 px right, and their right edge is widened by the same 10.
                drawable.setBounds(10, 0, drawable.getMinimumWidth() + 10, drawable.getMinimumHeight());
                CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(drawable);
                // E.g. "Tom" becomes "Tom " of length 4, so the span covers index 3 to 4, the
                // space.
                spannableString.setSpan(centerAlignImageSpan, spannableString.length() - 1, spannableString.length(), 1);
            }
        }

        tvUserName.setText(spannableString);
    }
}
