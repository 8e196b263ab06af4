/*
 * Renders a chat row for a card message, choosing the received or sent layout by the message's
 * direction. onViewUpdate maps the send status onto the progress bar and status view inherited
 * from EaseChatRow. onSetUpView parses the message into a CustomMessage and fills a name, a
 * location, a user-or-group subtitle and a photo loaded through Glide.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.CustomMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatRowCard extends EaseChatRow{

    public EaseChatRowCard(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private EaseImageView card_photo;
    private TextView card_name;
    private TextView card_location;
    private TextView card_subtitle;

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_card : R.layout.ease_row_sent_card, this);
    }

    @Override
    protected void onFindViewById() {
        card_photo = (EaseImageView) findViewById(R.id.card_photo);
        card_name = (TextView) findViewById(R.id.card_name);
        card_location = (TextView) findViewById(R.id.card_location);
        card_subtitle = (TextView) findViewById(R.id.card_subtitle);
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        // CREATE and INPROGRESS show the spinner, SUCCESS hides both views, and FAIL shows only
        // the status view. Any other status leaves both views as they were.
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
        // Any exception while parsing or binding, such as a malformed payload, is printed and
        // swallowed. Fields set before the failure keep their new text, and later ones are left
        // unchanged.
        try {
            CustomMessage customMessage = CustomMessage.createMessage(message);
            Log.i(TAG, "onSetUpView: " + customMessage.toString());
            card_name.setText(customMessage.title);
            card_location.setText(customMessage.subTitle);
            // Type 1 selects the user-card label. Every other type, including unexpected values,
            // falls through to the group label.
            if (customMessage.type == 1){
                card_subtitle.setText(R.string.card_user);
            }else {
                card_subtitle.setText(R.string.card_group);
            }
            // SIZE_ORIGINAL in both dimensions makes Glide decode the image at its own size rather
            // than the view's size. DiskCacheStrategy.ALL keeps it in the disk cache.
            Glide.with(context)
                    .load(customMessage.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL ,Target.SIZE_ORIGINAL)
                    .into(card_photo);
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
