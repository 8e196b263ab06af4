package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;

/**
 * One message of the chat list. A row is: the time (shown when the message comes more than five
 * minutes after the one before it), then the sender's avatar, the bubble the subclass inflates,
 * and the sending state (a spinner while sending, a warning mark when it failed). Subclasses
 * inflate their bubble (onInflateView), look up its views (onFindViewById), fill them from the
 * message (onSetUpView) and show its sending state (onViewUpdate).
 */
public abstract class EaseChatRow extends LinearLayout {

    protected static final String TAG = EaseChatRow.class.getSimpleName();
    private static final long TIME_GAP = 5 * 60 * 1000L;

    protected Context context;
    protected LayoutInflater inflater;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected EaseImageView userAvatarView;
    protected ProgressBar progressBar;
    protected ImageView statusView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setPadding(pad, pad / 2, pad, pad / 2);

        timeStampView = new TextView(context);
        timeStampView.setTextColor(Color.GRAY);
        timeStampView.setTextSize(12);
        timeStampView.setGravity(Gravity.CENTER);
        addView(timeStampView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        onInflateView();

        // the bubble the subclass inflated into this row goes between avatar and state
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        line.setGravity(Gravity.CENTER_VERTICAL | (sent ? Gravity.END : Gravity.START));
        View[] bubble = new View[getChildCount() - 1];
        for (int i = 1; i < getChildCount(); i++) {
            bubble[i - 1] = getChildAt(i);
        }
        for (View v : bubble) {
            removeView(v);
            // a bubble as wide as the row shares the line with the avatar and the state views
            if (v.getLayoutParams() != null && v.getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                v.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }

        int avatarSize = (int) (40 * density);
        userAvatarView = new EaseImageView(context);
        userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
        avatarParams.setMargins(pad / 2, 0, pad / 2, 0);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        statusView = new ImageView(context);
        statusView.setImageResource(android.R.drawable.stat_notify_error);
        statusView.setVisibility(GONE);

        if (sent) {
            line.addView(progressBar);
            line.addView(statusView);
            for (View v : bubble) {
                line.addView(v);
            }
            line.addView(userAvatarView, avatarParams);
        } else {
            line.addView(userAvatarView, avatarParams);
            for (View v : bubble) {
                line.addView(v);
            }
            line.addView(progressBar);
            line.addView(statusView);
        }
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        onFindViewById();
    }

    /**
     * Binds the row to a message (rows are reused by the list).
     */
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        setUpBaseView();
        onSetUpView();
        onViewUpdate(message);
        if (message.direct() == EMMessage.Direct.SEND) {
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    updateView();
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }

                @Override
                public void onProgress(int progress, String status) {
                    updateView();
                }
            });
        }
    }

    private void updateView() {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onViewUpdate(message);
                }
            });
        }
    }

    private void setUpBaseView() {
        EMMessage prev = position > 0 && adapter != null && position - 1 < adapter.getCount()
                && adapter.getItem(position - 1) instanceof EMMessage ? (EMMessage) adapter.getItem(position - 1) : null;
        if (prev == null || message.getMsgTime() - prev.getMsgTime() > TIME_GAP) {
            timeStampView.setText(DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
            timeStampView.setVisibility(VISIBLE);
        } else {
            timeStampView.setVisibility(GONE);
        }
        EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
        String avatar = user == null ? null : user.getAvatar();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(avatar).into(userAvatarView);
    }

    /** Inflates the bubble into this row. */
    protected abstract void onInflateView();

    /** Looks up the bubble's views. */
    protected abstract void onFindViewById();

    /** Shows the sending state of the message. */
    protected abstract void onViewUpdate(EMMessage message);

    /** Fills the bubble from the message. */
    protected abstract void onSetUpView();
}
