/*
 * The builder fills one Intent and several flags, and start decides at the end how to use them.
 */
package com.raltedor.utils.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * 页面跳转：from(来源).to(目标).putExtra(...).start()
 * <p>
 * 来源可以是 Activity、support Fragment 或 Context。setForResult 以 requestCode 启动目标；
 * setResultMode 不启动页面，而是把参数作为结果（resultCode）返回给来源 Activity 并关闭它。
 */
public class JumpUtils {
    /**
     * This is an Activity, a support Fragment or a Context, and start works out the Activity from
     * it.
     */
    private final Object source;
    private final Intent intent = new Intent();
    private Class<?> target;
    private boolean finish;
    private boolean forResult;
    private int requestCode;
    private boolean resultMode;
    private int resultCode;

    private JumpUtils(Object source) {
        this.source = source;
    }

    public static JumpUtils from(Object source) {
        return new JumpUtils(source);
    }

    public JumpUtils to(Class<?> target) {
        this.target = target;
        return this;
    }

    public JumpUtils putExtra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public JumpUtils putExtra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public JumpUtils putExtra(String key, long value) {
        intent.putExtra(key, value);
        return this;
    }

    public JumpUtils putExtra(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * 启动目标后关闭当前页面
     */
    public JumpUtils setFinish(boolean finish) {
        this.finish = finish;
        return this;
    }

    public JumpUtils setForResult(boolean forResult) {
        this.forResult = forResult;
        return this;
    }

    public JumpUtils setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public JumpUtils setResultMode(boolean resultMode) {
        this.resultMode = resultMode;
        return this;
    }

    public JumpUtils setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public void start() {
        // A Fragment resolves to its host Activity. A plain Context gives null, which sends start
        // down the new-task path.
        Activity activity = source instanceof Fragment ? ((Fragment) source).getActivity()
                : source instanceof Activity ? (Activity) source : null;
        if (resultMode) {
            // Result mode uses only resultCode and the extras, and it ignores target, finish and
            // forResult.
            activity.setResult(resultCode, intent);
            activity.finish();
            return;
        }
        Context context = activity != null ? activity : (Context) source;
        intent.setClass(context, target);
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or Android throws. A
        // Fragment source with forResult starts through the Fragment, so the result comes back to
        // that Fragment.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (forResult && source instanceof Fragment) {
            ((Fragment) source).startActivityForResult(intent, requestCode);
        } else if (forResult) {
            // An Activity source gets the result in its own onActivityResult, under requestCode.
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        // finish applies only when there is an Activity, because a plain Context has no screen to
        // close.
        if (finish && activity != null) {
            activity.finish();
        }
    }
}
