/*
 * Renders a chat row for a finished-ride message, choosing the received or sent layout by
 * direction. Status changes toggle the inherited progress bar and status view. onSetUpView parses
 * a RidingMessage and turns its duration in seconds into an hh:mm:ss string with formatTime. It
 * fills a template with the mileage, that duration and the top speed, then loads the optional
 * image at its original size.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.RidingMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatRowRiding extends EaseChatRow {

    public EaseChatRowRiding(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private TextView riding_title;
    private TextView riding_content;
    private EaseImageView riding_image;

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_riding : R.layout.ease_row_sent_riding, this);
    }

    @Override
    protected void onFindViewById() {
        riding_title = (TextView) findViewById(R.id.riding_title);
        riding_content = (TextView) findViewById(R.id.riding_content);
        riding_image = (EaseImageView) findViewById(R.id.riding_image);
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        // CREATE and INPROGRESS show the spinner, SUCCESS hides both views, and FAIL shows only
        // the status view. Other statuses change nothing.
        switch (message.status()){
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    private void onMessageCreate(){
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess(){
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageError(){
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress(){
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    @Override
    protected void onSetUpView() {
        try {
            RidingMessage ridingMessage = RidingMessage.createRidingMessage(message);
            riding_title.setText(R.string.str_finish_a_riding);
            // The duration arrives as a string. A non-numeric value makes parseLong throw
            // NumberFormatException, which the catch below absorbs before the content text is set.
            String duration = formatTime(Long.parseLong(ridingMessage.duration));
            // The str_riding_content template takes three arguments in this order: total mileage,
            // formatted duration, top speed.
            String content = String.format(context.getString(R.string.str_riding_content), ridingMessage.totalMileage, duration, ridingMessage.topSpeed);
            riding_content.setText(content);
            if (!TextUtils.isEmpty(ridingMessage.imageUrl)) {
                Glide.with(context)
                        .load(ridingMessage.imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(riding_image);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds. For 3725, hour is 1, minute is
     * (3725-3600)/60 = 2 and seconds is 3725%60 = 5, giving "01:02:05". Hours are not capped, so
     * 360000 gives "100:00:00".
     */
    private String formatTime(long allSeconds) {
        if (allSeconds > 0) {
            long seconds= allSeconds%60;//秒
            long hour = allSeconds/3600;//时
            long minute = (allSeconds-hour*3600)/60;//分
            return (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        }else {
            return "00:00:00";
        }
    }
}
