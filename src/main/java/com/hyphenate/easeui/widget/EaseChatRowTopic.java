/*
 * Renders a chat row for a topic message using the url layouts, choosing received or sent by
 * direction. Status changes toggle the inherited progress bar and status view. onSetUpView parses
 * a TopicMessage to set the title, the lable text and an image loaded through Glide.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.TopicMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatRowTopic extends EaseChatRow {

    public EaseChatRowTopic(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private EaseImageView url_image;
    private TextView url_title;
    private TextView url_content;


    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_url : R.layout.ease_row_sent_url, this);
    }

    @Override
    protected void onFindViewById() {
        url_image = (EaseImageView) findViewById(R.id.url_image);
        url_title = (TextView) findViewById(R.id.url_title);
        url_content = (TextView) findViewById(R.id.url_content);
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
        // Parsing or binding failures are printed and swallowed. Fields set before the failure
        // stay updated, and the rest are untouched.
        try {
            TopicMessage topicMessage = TopicMessage.createTopicMessage(message);
            url_title.setText(topicMessage.title);
            url_content.setText(topicMessage.lable);

            // Unlike the riding and cycling rows, the URL is not checked for emptiness here, and
            // no size override is applied, so Glide sizes the image to the view.
            // DiskCacheStrategy.ALL keeps the image in the disk cache.
            Glide.with(context)
                    .load(topicMessage.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(url_image);

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
