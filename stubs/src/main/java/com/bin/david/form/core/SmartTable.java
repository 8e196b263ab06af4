// Stand-in for the SmartTable library (com.bin.david.form), which is not served: a view that draws a table of the rows it is given, a title row of the column names
// over one row per object, with the styles and backgrounds of its TableConfig.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

import java.util.List;

public class SmartTable<T> extends View {

    private final TableConfig config = new TableConfig();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TableData<T> tableData;

    public SmartTable(Context context) {
        super(context);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableConfig getConfig() {
        return config;
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        requestLayout();
        invalidate();
    }

    private float rowHeight(boolean title) {
        fill(title);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int padding = title ? config.getColumnTitleVerticalPadding() : config.getVerticalPadding();
        return fm.descent - fm.ascent + 2 * padding;
    }

    private void fill(boolean title) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        if (title && config.getColumnTitleStyle() != null) {
            config.getColumnTitleStyle().fillPaint(paint);
        } else if (!title && config.getContentStyle() != null) {
            config.getContentStyle().fillPaint(paint);
        }
    }

    private float[] columnWidths() {
        List<Column> columns = tableData.getColumns();
        float[] widths = new float[columns.size()];
        float total = 0;
        for (int c = 0; c < columns.size(); c++) {
            fill(true);
            float w = paint.measureText(columns.get(c).getColumnName());
            fill(false);
            for (T row : tableData.getT()) {
                w = Math.max(w, paint.measureText(columns.get(c).format(row)));
            }
            widths[c] = w + 2 * config.getHorizontalPadding();
            total += widths[c];
        }
        if (total > 0 && total < config.getMinTableWidth()) {
            float scale = config.getMinTableWidth() / total;
            for (int c = 0; c < widths.length; c++) {
                widths[c] *= scale;
            }
        }
        return widths;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (tableData == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float width = 0;
        for (float w : columnWidths()) {
            width += w;
        }
        float height = rowHeight(true) + tableData.getT().size() * rowHeight(false);
        setMeasuredDimension(resolveSize((int) Math.ceil(width), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    /**
     * Unlike the library's SmartTable, which also draws the table name, the X and Y sequences and
     * the grid lines that TableConfig asks for, this stub draws only the column title row, the
     * backgrounds and the centred cell text. It never reads showTableTitle, showXSequence,
     * showYSequence, the three grid styles or sequenceHorizontalPadding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null) {
            return;
        }
        List<Column> columns = tableData.getColumns();
        float[] widths = columnWidths();
        float titleHeight = rowHeight(true);
        float contentHeight = rowHeight(false);
        Rect rect = new Rect(0, 0, getWidth(), (int) titleHeight);
        if (config.getColumnTitleBackground() != null) {
            config.getColumnTitleBackground().drawBackground(canvas, rect, paint);
        }
        float x = 0;
        for (int c = 0; c < columns.size(); c++) {
            fill(true);
            drawCentered(canvas, columns.get(c).getColumnName(), x, 0, widths[c], titleHeight);
            x += widths[c];
        }
        List<T> rows = tableData.getT();
        Rect content = new Rect(0, (int) titleHeight, getWidth(), (int) (titleHeight + rows.size() * contentHeight));
        if (config.getContentBackground() != null) {
            config.getContentBackground().drawBackground(canvas, content, paint);
        }
        for (int r = 0; r < rows.size(); r++) {
            float top = titleHeight + r * contentHeight;
            x = 0;
            for (int c = 0; c < columns.size(); c++) {
                if (config.getContentCellBackgroundFormat() != null) {
                    CellInfo info = new CellInfo();
                    info.data = rows.get(r);
                    info.row = r;
                    info.col = c;
                    info.column = columns.get(c);
                    config.getContentCellBackgroundFormat().drawBackground(canvas,
                            new Rect((int) x, (int) top, (int) (x + widths[c]), (int) (top + contentHeight)), info, paint);
                }
                fill(false);
                drawCentered(canvas, columns.get(c).format(rows.get(r)), x, top, widths[c], contentHeight);
                x += widths[c];
            }
        }
    }

    private void drawCentered(Canvas canvas, String text, float left, float top, float width, float height) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = top + (height - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        canvas.drawText(text, left + (width - paint.measureText(text)) / 2, baseline, paint);
    }
}
