/*
 * A dialog with a bubble seek bar for the low-speed control value and cancel and confirm buttons.
 * On confirm it passes the seek bar progress to the callback registered through setLowInterface
 * and then dismisses; cancel only dismisses.
 */
package com.veltato.motor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.seekbar.BubbleSeekBar;

/**
 * @description：低速控制设置
 */
public class LowSetDialog extends Dialog {


    TextView cancel_tv;
    TextView confirm_tv;
    BubbleSeekBar seekBar;
    /**
     * Must be set through setLowInterface before confirm is tapped, since the confirm handler
     * calls it directly.
     */
    SetInterface setInterface;

    private Context context;

    public LowSetDialog(Context context) {
        super(context, R.style.dialogTransparent);
        // Every constructor stores context, which onCreate needs for the screen-width check.
        this.context = context;
    }

    public LowSetDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected LowSetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_low_set);
        seekBar = (BubbleSeekBar) findViewById(R.id.seek_bar);

        /**
         * 低速机控制。部分设备及窄屏上限设为25
         * */
        String model = Build.MODEL;
        // The maximum is lowered to 25 for one specific device model, or for any screen narrower
        // than 1080 pixels; otherwise the layout's maximum stays.
        if (model.contains("DUA-AL00") || DisplayUtils.getWidthPixels(context) < 1080) {
            // Applied before the buttons are wired, so any value the user can confirm is already
            // limited to the new range.
            seekBar.setMax(25);
        }

        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        confirm_tv = (TextView) findViewById(R.id.confirm_tv);

        cancel_tv.setOnClickListener(view -> {
            this.dismiss();
        });
        confirm_tv.setOnClickListener(view -> {
            // The callback receives the progress before the dialog is dismissed, so it still sees
            // the dialog as showing.
            setInterface.confirm(seekBar.getProgress());
            this.dismiss();
        });

    }

    //操作回调
    public void setLowInterface(SetInterface setInterface) {
        // Calling this again replaces the earlier callback.
        this.setInterface = setInterface;
    }

    /**
     * 确认操作
     */
    public interface SetInterface {
        /**
         * Receives the seek bar progress at the moment confirm is tapped.
         */
        void confirm(int progress);
    }
}
