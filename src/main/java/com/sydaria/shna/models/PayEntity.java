/*
 * Holds only a status string that tells whether an order still needs paying.
 */
package com.sydaria.shna.models;

/**
 * 订单支付信息。
 */
public class PayEntity {

    private String status;//pay 为需要支付

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
