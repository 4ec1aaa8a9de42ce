// Stand-in for the platform's page of a query: the page's items and the number of all rows.
package com.valdanix.dto;

import java.util.List;

public class QueryResult<T> {
    private List<T> items;
    private long rowCount;

    public QueryResult(List<T> items, long rowCount) {
        this.items = items;
        this.rowCount = rowCount;
    }

    public List<T> getItems() { return items; }
    public long getRowCount() { return rowCount; }
}
