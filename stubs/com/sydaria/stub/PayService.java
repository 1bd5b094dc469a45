/*
 * STAND-IN for the payment (billing) service that OrderPayActivity hands an order to. No payment
 * service can be had here, and none is rebuilt: it takes the order info and answers with a result
 * map, always unpaid (its resultStatus is not "9000"), unless a test's own call to answerPaidOnce()
 * asks for one paid answer. Nothing else makes it answer paid, and it makes no order paid on the
 * server.
 */
package com.sydaria.stub;

import java.util.HashMap;
import java.util.Map;

public class PayService {

    static final String UNPAID = "4000";
    static final String PAID = "9000";

    private static volatile boolean paidOnce;

    /** For tests only: the next pay() answers paid. */
    public static void answerPaidOnce() {
        paidOnce = true;
    }

    /** Answers as a payment call would; callers run it off the main thread, as they would the real one. */
    public Map<String, String> pay(String orderInfo) {
        boolean paid = paidOnce;
        paidOnce = false;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? PAID : UNPAID);
        result.put("memo", paid ? "" : "支付服务不可用");
        return result;
    }
}
