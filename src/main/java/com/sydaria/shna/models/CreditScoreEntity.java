/*
 * Response envelope whose int data is a pending-message count; an unset value reads as 0.
 */
package com.sydaria.shna.models;

/**
 * data 为待处理消息数的响应外壳。
 */
public class CreditScoreEntity {

    private int data;//待处理消息数

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
