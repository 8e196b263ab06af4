/*
 * Shows a full-width banner at the top of the screen that reports upload progress and its outcome.
 * The publish*Progress methods set the bar and a dark hint text. publishSuccess and the two
 * failure methods fill the bar to 100 with a green or orange drawable, show an icon and switch the
 * text to white. dismiss puts the bar back to 0 before closing.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltato.motor.R;

public class PublishDialog extends Dialog {

    private Context mContext;
    private ProgressBar progressBar;
    private ImageView pub_iv;
    private TextView pub_tv;

    public PublishDialog(Context context) {
        super(context, R.style.pub_dialog);
        mContext = context;
        setContentView(R.layout.dialog_publish);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        // Clearing the decor view's padding lets the content reach both screen edges once the
        // width is MATCH_PARENT.
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        progressBar = findViewById(R.id.progressBar);
        pub_iv = findViewById(R.id.pub_iv);
        pub_tv = findViewById(R.id.pub_tv);
        setCancelable(true);
    }

    /**
     * Every state method sets the progress drawable first, because success and failure swap it for
     * a green or orange one and a later progress update would otherwise keep that color.
     */
    public void publishProgress(int progress){
        progressBar.setProgressDrawable(mContext.getDrawable(R.drawable.bg_pub_progress));
        pub_iv.setVisibility(View.GONE);
        progressBar.setProgress(progress);
        progressBar.setVisibility(View.VISIBLE);
        pub_tv.setVisibility(View.VISIBLE);
        pub_tv.setText(mContext.getString(R.string.str_pub_hint));
        pub_tv.setTextColor(mContext.getColor(R.color.color0b1338));
    }

    /**
     * Returns the bar's current value; because dismiss resets it, this reads 0 after a dismiss
     * until the next progress call.
     */
    public int getCurrentProgress(){
        return progressBar.getProgress();
    }

    public void publishPicProgress(int progress){
        progressBar.setProgressDrawable(mContext.getDrawable(R.drawable.bg_pub_progress));
        pub_iv.setVisibility(View.GONE);
        progressBar.setProgress(progress);
        pub_tv.setVisibility(View.VISIBLE);
        // The percent is passed as the string resource's format argument, so progress 45 is filled
        // in as "45%".
        pub_tv.setText(mContext.getString(R.string.str_pub_pic_hint,String.valueOf( progress)+"%"));
        pub_tv.setTextColor(mContext.getColor(R.color.color0b1338));
    }

    /**
     * Same as publishPicProgress but with the video hint string; unlike publishProgress, neither
     * of these two changes the progress bar's visibility.
     */
    public void publishVideoProgress(int progress){
        progressBar.setProgressDrawable(mContext.getDrawable(R.drawable.bg_pub_progress));
        pub_iv.setVisibility(View.GONE);
        progressBar.setProgress(progress);
        pub_tv.setVisibility(View.VISIBLE);
        pub_tv.setText(mContext.getString(R.string.str_pub_video_hint,String.valueOf( progress)+"%"));
        pub_tv.setTextColor(mContext.getColor(R.color.color0b1338));
    }

    public void publishSuccess(){
        progressBar.setProgressDrawable(mContext.getDrawable(R.drawable.bg_pub_progress_green));
        progressBar.setProgress(100);
        pub_iv.setVisibility(View.VISIBLE);
        pub_iv.setImageResource(R.drawable.ic_publish_success);
        pub_tv.setVisibility(View.VISIBLE);
        pub_tv.setText(mContext.getString(R.string.str_pub_success));
        pub_tv.setTextColor(mContext.getColor(R.color.white));
    }

    public void publishDyFail(){
        progressBar.setProgressDrawable(mContext.getDrawable(R.drawable.bg_pub_progress_orange));
        pub_iv.setVisibility(View.VISIBLE);
        progressBar.setProgress(100);
        pub_iv.setImageResource(R.drawable.ic_publish_fail);
        pub_tv.setVisibility(View.VISIBLE);
        pub_tv.setText(mContext.getString(R.string.str_pub_fail));
        pub_tv.setTextColor(mContext.getColor(R.color.white));
    }

    /**
     * Same orange bar and fail icon as publishDyFail, but with the article failure text.
     */
    public void publishArticleFail(){
        progressBar.setProgressDrawable(mContext.getDrawable(R.drawable.bg_pub_progress_orange));
        pub_iv.setVisibility(View.VISIBLE);
        progressBar.setProgress(100);
        pub_iv.setImageResource(R.drawable.ic_publish_fail);
        pub_tv.setVisibility(View.VISIBLE);
        pub_tv.setText(mContext.getString(R.string.str_pub_article_fail));
        pub_tv.setTextColor(mContext.getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void dismiss() {
        // Resetting to 0 here means the next display starts from an empty bar rather than from the
        // last value.
        progressBar.setProgress(0);
        super.dismiss();
    }

}
