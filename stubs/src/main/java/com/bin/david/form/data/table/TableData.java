// Stand-in for the SmartTable library (com.bin.david.form), which is not served: the rows and columns of a table.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.List;

public class TableData<T> {

    private final String tableName;
    private final List<T> list;
    private final List<Column> columns;

    public TableData(String tableName, List<T> list, List<Column> columns) {
        this.tableName = tableName;
        this.list = list;
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    public List<T> getT() {
        return list;
    }

    public List<Column> getColumns() {
        return columns;
    }
}
