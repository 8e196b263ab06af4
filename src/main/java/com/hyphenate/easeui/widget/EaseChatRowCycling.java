/*
 * Renders a chat row for a cycling-share message, choosing the received or sent layout by
 * direction. Status changes toggle the inherited progress bar and status view. onSetUpView parses
 * a CyclingMessage and shows a route title, a line with the gathering time, a subtitle that
 * depends on direction and, when a URL is present, a photo.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.CyclingMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatRowCycling extends EaseChatRow {

    public EaseChatRowCycling(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private EaseImageView cycling_photo;
    private TextView cycling_title;
    private TextView cycling_time;
    private TextView cycling_subtitle;

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_cycling : R.layout.ease_row_sent_cycling, this);
    }

    @Override
    protected void onFindViewById() {
        cycling_photo = (EaseImageView) findViewById(R.id.cycling_photo);
        cycling_title = (TextView) findViewById(R.id.cycling_title);
        cycling_time = (TextView) findViewById(R.id.cycling_time);
        cycling_subtitle = (TextView) findViewById(R.id.cycling_subtitle);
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
            CyclingMessage cyclingMessage = CyclingMessage.createCyclingMessage(message);
            // The title is the start and end areas joined by a hyphen, so "A" and "B" give "A-B".
            // A null start or end area makes this line throw, and the catch then skips every
            // remaining field.
            cycling_title.setText(cyclingMessage.startArea.concat("-").concat(cyclingMessage.endArea));
            // A fixed label prefix is joined to assembleTime as it stands, with no formatting of
            // the time value.
            cycling_time.setText("集合时间："+cyclingMessage.assembleTime);
            // The subtitle string depends on direction, the same test onInflateView uses to pick
            // the layout.
            cycling_subtitle.setText(message.direct() == EMMessage.Direct.RECEIVE ? R.string.cycling_share_receiver : R.string.cycling_share_sent);
            // A null or empty imageUrl starts no Glide request, so the photo view is not updated.
            if (!TextUtils.isEmpty(cyclingMessage.imageUrl)) {
                Glide.with(context)
                        .load(cyclingMessage.imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(cycling_photo);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
