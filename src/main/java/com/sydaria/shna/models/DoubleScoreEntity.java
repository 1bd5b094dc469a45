/*
 * Response envelope whose data is one category's credit total, kept as a double so fractional
 * credits survive.
 */
package com.sydaria.shna.models;

/**
 * data 为某类学分合计的响应外壳。
 */
public class DoubleScoreEntity {

    private double data;//学分合计

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }
}
