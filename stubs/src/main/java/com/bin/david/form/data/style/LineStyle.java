// Stand-in for the SmartTable library (com.bin.david.form), which is not served: a grid line's width and colour.
package com.bin.david.form.data.style;

import android.graphics.Paint;

public class LineStyle {

    private final float width;
    private final int color;

    public LineStyle(float width, int color) {
        this.width = width;
        this.color = color;
    }

    public void fillPaint(Paint paint) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
    }

    public float getWidth() {
        return width;
    }
}
