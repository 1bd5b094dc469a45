/*
 * Shows Android toasts through one shared static Toast reference: each new toast first cancels the
 * one still held there, so at most one toast from this class is visible at a time. The static show
 * methods build plain-text toasts from a string, a string resource or a formatted string, and all
 * of them funnel into showTextWithDuration. For a custom layout, callers fill a Builder and call
 * build(); the constructor copies the settings and shows the toast immediately, so building is
 * itself the show call. The enabled flag, read from UtilsConfig, turns all of this off.
 */
package com.raltedor.utils.log;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raltedor.utils.UtilsConfig;

/**
 * toastUtil
 */
public class ToastUtils {
    /**
     * Public and mutable. Each static show method checks it, and showCustomView also returns early
     * when it is false.
     */
    public static boolean enabled = UtilsConfig.isToastEnabled();
    /**
     * Shared across all calls and instances; it holds the last toast shown so that the next show
     * can cancel it first.
     */
    private static Toast toast;
    private Context context;
    private Object data;
    private int duration;
    private int gravity;
    private int layoutRes;
    private int messageId;
    private int textColor;
    private int textSize;
    private ToastCallback callback;

    /**
     * Entry point for a custom-layout toast; nothing appears until build() is called on the
     * returned Builder.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Lets the caller adjust the inflated view after the message text is applied and before the
     * toast is shown.
     */
    public interface ToastCallback {
        void onViewInflated(View view);
    }

    /**
     * Each setter stores one value and returns the same Builder for chaining. Any int left unset
     * stays 0, which showCustomView reads as not set.
     */
    public static final class Builder {
        private ToastCallback callback;
        private Context context;
        private Object data;
        private int duration;
        private int gravity;
        private int layoutRes;
        private int messageId;
        private int textColor;
        private int textSize;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder data(Object data) {
            this.data = data;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder layoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder messageId(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder callback(ToastCallback callback) {
            this.callback = callback;
            return this;
        }

        public ToastUtils build() {
            return new ToastUtils(this);
        }
    }

    /**
     * Copies every Builder field and then shows the toast right away, so construction has a
     * visible side effect. Nothing appears unless the context is non-null.
     */
    public ToastUtils(Builder builder) {
        context = builder.context;
        data = builder.data;
        duration = builder.duration;
        gravity = builder.gravity;
        layoutRes = builder.layoutRes;
        messageId = builder.messageId;
        textSize = builder.textSize;
        textColor = builder.textColor;
        callback = builder.callback;
        showCustomView();
    }

    //====// 普通文本  //====//

    /**
     * 全局短时显示toast
     */
    public static void show(Context context, int resId) {
        if (enabled) {
            showTextWithDuration(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 全局时长显示toast
     */
    public static void showWithDuration(Context context, int resId, int duration) {
        if (enabled) {
            showTextWithDuration(context, context.getResources().getText(resId), duration);
        }
    }

    /**
     * 全局短时显示toast
     */
    public static void showText(Context context, CharSequence message) {
        if (enabled) {
            showTextWithDuration(context, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 全局时长显示toast
     */
    public static void showTextWithDuration(Context context, CharSequence message, int duration) {
        if (enabled) {
            // Cancelling the previous toast before replacing it stops a quick series of calls from
            // queueing one toast after another.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(context, message, duration);
            toast.show();
        }
    }

    //====// 带格式文本  //====//

    /**
     * 显示格式化toast
     */
    public static void showFormatted(Context context, int resId, Object... formatArgs) {
        if (enabled) {
            // getString fetches the resource as a format pattern and String.format fills it in: a
            // resource of Score: %d with the argument 5 shows Score: 5.
            showTextWithDuration(context, String.format(context.getResources().getString(resId), formatArgs), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示格式化toast
     */
    public static void showFormattedText(Context context, String format, Object... formatArgs) {
        if (enabled) {
            showTextWithDuration(context, String.format(format, formatArgs), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示格式化toast
     */
    public static void showFormattedWithDuration(Context context, int resId, int duration, Object... formatArgs) {
        if (enabled) {
            showTextWithDuration(context, String.format(context.getResources().getString(resId), formatArgs), duration);
        }
    }

    /**
     * 显示格式化toast
     */
    public static void showFormattedTextWithDuration(Context context, String format, int duration, Object... formatArgs) {
        if (enabled) {
            showTextWithDuration(context, String.format(format, formatArgs), duration);
        }
    }

    /**
     * 显示自定义位置toast
     */
    private void showCustomView() {
        // Without a context nothing can be inflated, so the call ends here and any toast already
        // showing is left alone.
        if (context == null || !enabled) {
            return;
        }
        // This cancel happens before the layoutRes check, so a Builder without a layout still
        // dismisses the current toast and shows nothing new.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (layoutRes != 0) {
            View toastView = LayoutInflater.from(context).inflate(layoutRes, null);
            toast = new Toast(context);
            // Text and styling are applied only when both data and messageId are set; otherwise
            // the layout's own text is kept.
            if (data != null && messageId != 0) {
                TextView messageView = (TextView) toastView.findViewById(messageId);
                // textSize is applied in dip units. textColor is treated as a color resource id
                // and resolved through the context, not used as a raw color.
                if (textSize != 0) {
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                }
                if (textColor != 0) {
                    messageView.setTextColor(context.getResources().getColor(textColor));
                }
                // An Integer goes to TextView.setText(int), which treats it as a string resource
                // id. A String is shown as is, and any other type leaves the text unchanged.
                if (data instanceof Integer) {
                    messageView.setText((Integer) data);
                } else if (data instanceof String) {
                    messageView.setText((String) data);
                }
            }
            toast.setGravity(gravity, 0, 0);
            // A duration of 0 falls back to LENGTH_SHORT; any other value is passed to setDuration
            // as given.
            toast.setDuration(duration == 0 ? Toast.LENGTH_SHORT : duration);
            toast.setView(toastView);
            // The callback runs after the view is attached and before show, so any changes it
            // makes are already in place when the toast appears.
            if (callback != null) {
                callback.onViewInflated(toastView);
            }
            toast.show();
        }
    }
}
