// Stand-in for the SmartTable library (com.bin.david.form), which is not served: a content cell's position and value, handed to cell formats.
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

public class CellInfo<T> {

    public T data;
    public int row;
    public int col;
    public Column<T> column;
}
