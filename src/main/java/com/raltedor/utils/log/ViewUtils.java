/*
 * Reads and writes TextView text. A null value is written as empty text, and text read back is
 * trimmed, so "  ab " comes back as "ab".
 */
package com.raltedor.utils.log;

import android.widget.TextView;

/**
 * 文本控件的读写
 */
public class ViewUtils {

    /**
     * 设置文本，null 显示为空
     */
    public static void setText(TextView view, CharSequence text) {
        view.setText(text == null ? "" : text);
    }

    /**
     * 去掉首尾空白的文本，不为 null
     */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }
}
