/*
 * Carries one page of items of any type plus the total count over all pages, which need not equal
 * the size of the page's list.
 */
package com.sydaria.shna.models;

import java.util.List;

/**
 * 分页数据。
 */
public class PageEntity<T> {

    private List<T> data;//当前页数据

    private int total;//总条数

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
