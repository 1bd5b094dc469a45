/*
 * Bundles the sort and credit choices made for a course list; neither setter checks its value
 * against any allowed set.
 */
package com.sydaria.shna.models;

/**
 * 课程列表的筛选条件。
 */
public class PopFilter {

    private int orderType;//排序方式

    private String credit;//学分类型

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
