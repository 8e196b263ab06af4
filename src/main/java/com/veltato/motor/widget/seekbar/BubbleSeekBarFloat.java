package com.veltato.motor.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bubble seek bar of the crash-sensitivity screen: the value bubble floats over the thumb and
 * follows it as it moves (see BubbleSeekBar).
 */
public class BubbleSeekBarFloat extends BubbleSeekBar {

    public BubbleSeekBarFloat(Context context) {
        super(context);
    }

    public BubbleSeekBarFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleSeekBarFloat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
