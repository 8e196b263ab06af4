/*
 * Renders a chat row announcing a location share, choosing the received or sent layout by
 * direction. Status changes toggle the inherited progress bar and status view. onSetUpView fills
 * one title from the location_share template, with either the literal "我" or the sender's
 * nickname.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatRowShareLocation extends EaseChatRow {

    public EaseChatRowShareLocation(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        // Logs the message id at error level each time a row is constructed.
        Log.e("EaseChatRowShare", "消息Id = " + message.getMsgId());
    }

    private TextView share_location_title;

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_share_location : R.layout.ease_row_sent_share_location, this);
    }

    @Override
    protected void onFindViewById() {
        share_location_title = (TextView) findViewById(R.id.share_location_title);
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
            // The sender's username is compared with the logged-in account. When they match, "我"
            // is inserted; otherwise the nickname from EaseUserUtils is used.
            EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
            boolean isSelf = EMClient.getInstance().getCurrentUser().equals(user.getUsername());
            share_location_title.setText(String.format(context.getResources().getString(R.string.location_share), isSelf ? "我" : user.getNickname()));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
