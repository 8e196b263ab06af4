/*
 * A VideoView that ignores the sizes its parent offers and always measures itself to the full size
 * of the default display.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are discarded, so layout_width, layout_height and the video's own
        // aspect ratio have no effect on the measured size.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);


        /**
         * 设置视频的大小，间接的控制父控件的宽度，高度
         */
        setMeasuredDimension(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());//选择全屏
    }
}
