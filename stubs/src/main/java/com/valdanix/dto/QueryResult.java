package com.valdanix.dto;

import java.util.List;

/**
 * Stand-in for the maker's library class of the same name: a list with its total.
 */
public class QueryResult {

    private List<?> list;

    private long total;

    public QueryResult(List<?> list, long total) {
        this.list = list;
        this.total = total;
    }

    public List<?> getList() {
        return list;
    }

    public long getTotal() {
        return total;
    }

}
