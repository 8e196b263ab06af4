// Stand-in for the SmartTable library (com.bin.david.form), which is not served: how a table is drawn.
package com.bin.david.form.core;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.bg.IBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.style.LineStyle;

public class TableConfig {

    public static final int INVALID_COLOR = 0;

    /**
     * This stub's SmartTable never reads these three flags or the grid styles below, so changing
     * them changes nothing on screen, while the library draws the title, the sequences and the
     * grid lines from them.
     */
    private boolean showTableTitle = true;
    private boolean showXSequence = true;
    private boolean showYSequence = true;
    private LineStyle contentGridStyle;
    private LineStyle columnTitleGridStyle;
    private LineStyle sequenceGridStyle;
    private int verticalPadding = 10;
    private int horizontalPadding = 10;
    private int sequenceHorizontalPadding = 10;
    private int columnTitleVerticalPadding = 10;
    private int minTableWidth;
    private IBackgroundFormat columnTitleBackground;
    private IBackgroundFormat contentBackground;
    private FontStyle columnTitleStyle;
    private FontStyle contentStyle;
    private BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat;

    public boolean isShowTableTitle() { return showTableTitle; }
    public void setShowTableTitle(boolean showTableTitle) { this.showTableTitle = showTableTitle; }
    public boolean isShowXSequence() { return showXSequence; }
    public void setShowXSequence(boolean showXSequence) { this.showXSequence = showXSequence; }
    public boolean isShowYSequence() { return showYSequence; }
    public void setShowYSequence(boolean showYSequence) { this.showYSequence = showYSequence; }
    public LineStyle getContentGridStyle() { return contentGridStyle; }
    public void setContentGridStyle(LineStyle style) { contentGridStyle = style; }
    public LineStyle getColumnTitleGridStyle() { return columnTitleGridStyle; }
    public void setColumnTitleGridStyle(LineStyle style) { columnTitleGridStyle = style; }
    public LineStyle getSequenceGridStyle() { return sequenceGridStyle; }
    public void setSequenceGridStyle(LineStyle style) { sequenceGridStyle = style; }
    public int getVerticalPadding() { return verticalPadding; }
    public void setVerticalPadding(int padding) { verticalPadding = padding; }
    public int getHorizontalPadding() { return horizontalPadding; }
    public void setHorizontalPadding(int padding) { horizontalPadding = padding; }
    public int getSequenceHorizontalPadding() { return sequenceHorizontalPadding; }
    public void setSequenceHorizontalPadding(int padding) { sequenceHorizontalPadding = padding; }
    public int getColumnTitleVerticalPadding() { return columnTitleVerticalPadding; }
    public void setColumnTitleVerticalPadding(int padding) { columnTitleVerticalPadding = padding; }
    public int getMinTableWidth() { return minTableWidth; }
    public void setMinTableWidth(int width) { minTableWidth = width; }
    public IBackgroundFormat getColumnTitleBackground() { return columnTitleBackground; }
    public void setColumnTitleBackground(IBackgroundFormat format) { columnTitleBackground = format; }
    public IBackgroundFormat getContentBackground() { return contentBackground; }
    public void setContentBackground(IBackgroundFormat format) { contentBackground = format; }
    public FontStyle getColumnTitleStyle() { return columnTitleStyle; }
    public void setColumnTitleStyle(FontStyle style) { columnTitleStyle = style; }
    public FontStyle getContentStyle() { return contentStyle; }
    public void setContentStyle(FontStyle style) { contentStyle = style; }
    public BaseCellBackgroundFormat<CellInfo> getContentCellBackgroundFormat() { return contentCellBackgroundFormat; }
    public void setContentCellBackgroundFormat(BaseCellBackgroundFormat<CellInfo> format) { contentCellBackgroundFormat = format; }
}
