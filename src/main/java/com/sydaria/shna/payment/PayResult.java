/*
 * Wraps a payment result map as three read-only strings.
 */
package com.sydaria.shna.payment;

import java.util.Map;

/**
 * 支付结果：从支付返回的结果表中读取 resultStatus（9000 为成功）、result 和 memo。
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map leaves all three fields null instead of throwing; a map that lacks a key gives
     * null for that field alone.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
