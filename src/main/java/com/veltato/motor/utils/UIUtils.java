/*
 * Static helpers that style Android TextViews and EditTexts to show follow, join and message
 * states, build circular avatar views and assemble multi-colored text. The follow methods share
 * the integer codes 1 to 4 declared below. setFollow and setUnFollow compute the next code after a
 * tap, and the setFollowView variants then render that code as text, background and color. The
 * rich-text helpers take parallel arrays read at the same index, one entry per segment. Resources
 * come from the given Context, and dp sizes go through DisplayUtils.dip2px.
 */
package com.veltato.motor.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.widget.image.CircleImageView;

public class UIUtils {

    // 1 未关注 ；2 已关注 ; 3 互相关注 ; 4 粉丝
    public static final int FOLLOW_STATE_NOTHING = 1;
    public static final int FOLLOW_STATE_FOLLOWED = 2;
    public static final int FOLLOW_STATE_MUTAL = 3;
    public static final int FOLLOW_STATE_FANS = 4;

    // 功能：设置关注/取消关注按钮的状态
    public static void setFollowView(Context context,
            int state, TextView attentionTV) {
        // Codes 1 and 4 both mean the user does not yet follow the other side, so both show the
        // blue follow button with a leading "+". Codes outside 1 to 4 match no case and leave the
        // view unchanged.
        switch (state) {
            case FOLLOW_STATE_NOTHING:
            case FOLLOW_STATE_FANS:
                attentionTV.setText("+" + context.getResources()
                        .getString(R.string.str_attention));
                attentionTV.setBackgroundResource(R.drawable.bg_attend_blue);
                attentionTV.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case FOLLOW_STATE_FOLLOWED:
                attentionTV.setText(R.string.str_attention_has);
                attentionTV.setBackgroundResource(R.drawable.bg_attend_gray);
                attentionTV.setTextColor(context.getResources().getColor(R.color.colorb0b4c4));
                break;
            case FOLLOW_STATE_MUTAL:
                attentionTV.setText(R.string.str_attention_mutual);
                attentionTV.setBackgroundResource(R.drawable.bg_attend_gray);
                attentionTV.setTextColor(context.getResources().getColor(R.color.colorb0b4c4));
                break;
        }
    }

    /**
     * Same mapping as setFollowView(Context, int, TextView), except that the not-followed label
     * has no leading "+".
     */
    public static void setFollowView1(Context context,
            int state, TextView attentionTV) {
        switch (state) {
            case FOLLOW_STATE_NOTHING:
            case FOLLOW_STATE_FANS:
                attentionTV.setText(context.getResources()
                        .getString(R.string.str_attention));
                attentionTV.setBackgroundResource(R.drawable.bg_attend_blue);
                attentionTV.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case FOLLOW_STATE_FOLLOWED:
                attentionTV.setText(R.string.str_attention_has);
                attentionTV.setBackgroundResource(R.drawable.bg_attend_gray);
                attentionTV.setTextColor(context.getResources().getColor(R.color.colorb0b4c4));
                break;
            case FOLLOW_STATE_MUTAL:
                attentionTV.setText(R.string.str_attention_mutual);
                attentionTV.setBackgroundResource(R.drawable.bg_attend_gray);
                attentionTV.setTextColor(context.getResources().getColor(R.color.colorb0b4c4));
                break;
        }
    }

    // 功能：设置用户界面关注
    public static void setUserFollowView(Context context,
            int state, TextView attentionTV) {
        // Not-followed states show a text label and remove any compound drawable a previous call
        // set. Followed and mutual states clear the text and show only a left icon.
        switch (state) {
            case FOLLOW_STATE_NOTHING:
            case FOLLOW_STATE_FANS:
                attentionTV.setText("+" + context.getResources()
                        .getString(R.string.str_attention));
                attentionTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case FOLLOW_STATE_FOLLOWED:
            case FOLLOW_STATE_MUTAL:
                attentionTV.setText("");
                attentionTV.setCompoundDrawablesWithIntrinsicBounds(context
                        .getDrawable(R.drawable.ic_has_attend), null, null, null);
                break;
        }
    }


    // 功能：设置状态
    public static void setFollowView(boolean isFollow, TextView followTV) {
        // true shows the cancel label on the orange-stroked background, and false shows the follow
        // label on the blue one. Text color is not changed here.
        if (isFollow) {
            followTV.setText(R.string.str_attention_cancel);
            followTV.setBackgroundResource(R.drawable.bg_white_solid_orange_stroke_round);
        } else {
            followTV.setText(R.string.str_attention);
            followTV.setBackgroundResource(R.drawable.bg_attend_blue);
        }
    }

    // 功能：设置加入状态
    public static void setJoin(Context context, int state, TextView tvShow) {
        // Only states 1, 2 and 3 are styled. Any other value leaves the text, background and color
        // unchanged.
        switch (state) {
            case 1:
                tvShow.setText(R.string.str_team_join);
                tvShow.setBackgroundResource(R.drawable.bg_white_solid_blue_stroke_round);
                tvShow.setTextColor(context.getResources().getColor(R.color.mainThemeColor));
                break;
            case 2:
                tvShow.setText(R.string.str_team_has_join);
                tvShow.setBackgroundResource(R.drawable.bg_white_round);
                tvShow.setTextColor(context.getResources().getColor(R.color.fontMainColorMiddle));
                break;
            case 3:
                tvShow.setText(R.string.str_team_verify);
                tvShow.setBackgroundResource(R.drawable.bg_white_solid_orange_stroke_round);
                tvShow.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Returns the state after a follow: 4 becomes 3 and 1 becomes 2. The codes 2 and 3 are already
     * following, and they come back unchanged, as do unknown codes, so calling this twice gives
     * the same result.
     */
    public static int setFollow(int relationship) {
        switch (relationship) {
            case FOLLOW_STATE_FANS:
                relationship = FOLLOW_STATE_MUTAL;
                break;
            case FOLLOW_STATE_NOTHING:
                relationship = FOLLOW_STATE_FOLLOWED;
                break;
            default:
                break;
        }
        return relationship;
    }

    /**
     * Inverse of setFollow: 3 becomes 4 and 2 becomes 1, while 1, 4 and unknown codes are returned
     * as they are. Example: setUnFollow(setFollow(4)) returns 4.
     */
    public static int setUnFollow(int relationship) {
        switch (relationship) {
            case FOLLOW_STATE_MUTAL:
                relationship = FOLLOW_STATE_FANS;
                break;
            case FOLLOW_STATE_FOLLOWED:
                relationship = FOLLOW_STATE_NOTHING;
                break;
            default:
                break;
        }
        return relationship;
    }

    // 功能：生成照片
    public static CircleImageView createPhoto(Context context,
            String url, float SIZES, boolean flag) {
        // SIZES is in dp and is converted to pixels for both width and height, so the view is
        // square. setImageType receives the unconverted value cast to int.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, 0);
        params1.width = DisplayUtils.dip2px(context, SIZES);
        params1.height = DisplayUtils.dip2px(context, SIZES);
        CircleImageView iconImage = new CircleImageView(context);
        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconImage.setImageType(2, (int) SIZES);
        // The logo resource is set first, and the URL image is requested afterwards.
        iconImage.setImageResource(R.mipmap.ic_logo);
        iconImage.setImageWithURL(context, url);
        // When flag is true the view gets a -10 dp left margin, so avatars placed one after
        // another in a horizontal LinearLayout overlap by 10 dp.
        if (flag) {
            params1.leftMargin = DisplayUtils.dip2px(context, -10);
        }
        iconImage.setLayoutParams(params1);
        return iconImage;
    }

    // 功能：设置富文本
    public static void setColorText(TextView textView,
            int[] colors, String[] texts) {
        // Null, empty or mismatched-length arrays return without touching the text view.
        if (colors == null || texts == null) {
            return;
        }

        if (colors.length <= 0 || texts.length <= 0) {
            return;
        }
        if (colors.length != texts.length) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colors.length; i++) {
            // Each segment becomes a font tag whose color attribute is the int written in decimal.
            // The joined tags are then parsed by Html.fromHtml.
            sb.append("<font color='").append(colors[i]).append("'>").append(texts[i]).append("</font>");
        }
        textView.setText(Html.fromHtml(sb.toString()));
    }

    // 功能：设置富文本
    public static void setColorText(
            Context context, TextView textView, int[] colors, int[] sizes, String[] texts,
            boolean[] bolds) {
        // All four arrays must have the same length, or the call returns silently. A null array
        // throws NullPointerException at this length check.
        if (colors.length != sizes.length || sizes.length != texts.length || texts
                .length != bolds.length) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < colors.length; i++) {
            // Each segment gets its own spans covering only its characters.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps those spans from extending over text appended after
            // them.
            SpannableString spannableString = new SpannableString(texts[i]);
            spannableString.setSpan(
                    new ForegroundColorSpan(colors[i]), 0, texts[i].length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bolds[i]) {
                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                        0, texts[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // sizes holds dp values, which are converted with DisplayUtils.dip2px and applied as
            // an absolute pixel text size.
            spannableString.setSpan(
                    new AbsoluteSizeSpan(DisplayUtils.dip2px(context, sizes[i])), 0,
                    texts[i].length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }
        textView.setText(spannableStringBuilder);
    }

    // 功能：设置富文本
    public static void setColorText(
            Context context, TextView textView, int[] colors, int[] sizes, String[] texts) {
        // Same as the six-argument overload but without bold styling, so only colors, sizes and
        // texts must match in length.
        if (colors.length != sizes.length || sizes.length != texts.length) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < colors.length; i++) {
            SpannableString spannableString = new SpannableString(texts[i]);
            spannableString.setSpan(
                    new ForegroundColorSpan(colors[i]), 0, texts[i].length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new AbsoluteSizeSpan(DisplayUtils.dip2px(context, sizes[i])), 0,
                    texts[i].length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }
        textView.setText(spannableStringBuilder);
    }

    // 功能：关注消息文案
    public static void setMzAssistantMsg(TextView msgDesc, String typeCode) {
        int type = -1;
        // A switch on a String throws NullPointerException when typeCode is null. Unknown codes
        // keep type at -1, and then no case below changes the text.
        switch (typeCode) {
            case "SYSTEM":
                type = 0;
                break;
            case "DEVICES":
                type = 1;
                break;
            case "RAIL":
                type = 2;
                break;
            case "VERIFY":
                type = 3;
                break;
            case "NEW_FANS":
                type = 4;
                break;
            case "ADMIN_MSG":
                type = 5;
                break;
        }
        switch (type) {
            // DEVICES and RAIL share the vehicle message text and VERIFY has its own. SYSTEM,
            // NEW_FANS and ADMIN_MSG all show the system message text.
            case 0:
                // 系统消息，显示系统消息固定文案
                msgDesc.setText(R.string.str_system_msg);
                break;
            case 1:
            case 2:
                msgDesc.setText(R.string.str_motors_msg);
                break;
            case 3:
                msgDesc.setText(R.string.str_verify_message);
                break;
            case 4:
                msgDesc.setText(R.string.str_system_msg);
                break;
            case 5:
                msgDesc.setText(R.string.str_system_msg);
                break;
        }
    }

    // 功能：限制编辑框的输入长度（非ASCII字符按2计）
    public static void setEditViewHint(EditText editText, int maxCanInputLength) {
        // A null view or a limit of zero or less is ignored.
        if (editText == null || maxCanInputLength <= 0) {
            return;
        }
        Editable editable = editText.getText();
        // The length is measured on the trimmed text. When the limit is crossed, a prefix of that
        // trimmed text replaces the content, so leading and trailing spaces are dropped at that
        // point.
        String str = editable.toString().trim();
        int selEndIndex = Selection.getSelectionEnd(editable);
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // Characters from space (0x20) to 'z' (0x7a) count 1 unit and every other character
            // counts 2, against a budget of twice maxCanInputLength. Example with a limit of 3
            // (budget 6): "abc中文" reaches 3 after "abc", 5 after "中" and 7 after "文". At i = 4 the
            // count exceeds 6, so the text is cut to "abc中".
            if (ch >= 0x20 && ch <= 0x7a) {
                length++;
            } else {
                length += 2;
            }
            if (length > (maxCanInputLength * 2)) {
                editText.setText(str.substring(0, i));
                Editable newEditable = editText.getText();
                int newLen = newEditable.length();
                // The cursor goes back to its old end position, clamped to the shortened length so
                // that setSelection stays in range.
                if (selEndIndex > newLen) {
                    selEndIndex = newEditable.length();
                }
                Selection.setSelection(newEditable, selEndIndex);
                break;
            }
        }
    }
}
