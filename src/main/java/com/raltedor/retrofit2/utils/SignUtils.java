/*
 * Copies a parameter map without its null-valued entries and keeps the input's iteration order.
 * The input map itself is left unchanged.
 */
package com.raltedor.retrofit2.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * description：请求参数整理，交给@FieldMap/@QueryMap之前去掉值为null的参数（Retrofit不接受null值）
 */
public final class SignUtils {

    private SignUtils() {
    }

    public static Map<String, String> sign(Map<String, String> params) {
        Map<String, String> signed = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                signed.put(entry.getKey(), entry.getValue());
            }
        }
        return signed;
    }
}
