package com.veltato.motor.im.conference;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;

/**
 * One member tile of the voice conference: the member's avatar and name, a mark when the member
 * is banned from speaking, and the view the member's stream is subscribed into.
 */
public class ConferenceMemberView extends LinearLayout {

    private final EaseImageView avatarView;
    private final TextView nameView;
    private final ImageView bannedView;
    private final View surfaceView;
    private boolean pubOrSub;
    private String username;

    public ConferenceMemberView(Context context) {
        this(context, null);
    }

    public ConferenceMemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConferenceMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (56 * density);

        FrameLayout frame = new FrameLayout(context);
        surfaceView = new View(context);
        frame.addView(surfaceView, new FrameLayout.LayoutParams(size, size));
        avatarView = new EaseImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(avatarView, new FrameLayout.LayoutParams(size, size));
        bannedView = new ImageView(context);
        bannedView.setImageResource(android.R.drawable.ic_lock_silent_mode);
        bannedView.setVisibility(GONE);
        int mark = (int) (18 * density);
        frame.addView(bannedView, new FrameLayout.LayoutParams(mark, mark, Gravity.END | Gravity.BOTTOM));
        addView(frame, new LayoutParams(size, size));

        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(12);
        nameView.setSingleLine(true);
        nameView.setGravity(Gravity.CENTER);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the member; an empty name clears the tile (a place no member has taken).
     */
    public void setUser(String username) {
        this.username = username;
        if (TextUtils.isEmpty(username)) {
            nameView.setText("");
            Glide.with(getContext()).clear(avatarView);
            avatarView.setImageDrawable(null);
            bannedView.setVisibility(GONE);
            return;
        }
        EaseUser user = EaseUserUtils.getUserInfo(username);
        String name = user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : username;
        nameView.setText(name);
        Glide.with(getContext()).load(user == null ? null : user.getAvatar()).into(avatarView);
    }

    public String getUser() {
        return username;
    }

    /**
     * @param banned true when the member may not speak
     */
    public void updateCallBanned(boolean banned) {
        bannedView.setVisibility(banned ? VISIBLE : GONE);
    }

    /**
     * Whether the member's stream is published (own) or subscribed into this tile.
     */
    public void setPubOrSub(boolean pubOrSub) {
        this.pubOrSub = pubOrSub;
    }

    public boolean isPubOrSub() {
        return pubOrSub;
    }

    /**
     * The view the member's stream plays into.
     */
    public View getSurfaceView() {
        return surfaceView;
    }
}
