/*
 * Keeps the signed-in user's token and profile fields in shared preferences, wipes them on logout
 * or account switch, and restarts the app at the login screen. saveUserInfo clears first when the
 * account changed, then writes the token and, when present, the name, avatar, phone and
 * phone-binding flag. clearUserInfo blanks the same keys, so the two methods must change together
 * when a key is added.
 */
package com.sydaria.shna.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.raltedor.utils.Constants;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.acts.LoginActivity;
import com.sydaria.shna.models.UserEntity;
import com.sydaria.shna.models.UserInfo;

/**
 * 登录用户信息的保存、清除，以及回到登录页。
 * 保存的键：token（Constants.TOKEN）、client_name、client_header、client_phone、bindPhone。
 */
public class LoginHelper {

    public static final String KEY_NAME = "client_name";
    public static final String KEY_HEADER = "client_header";
    public static final String KEY_PHONE = "client_phone";

    /**
     * @param accountChanged 登录账号与本地保存的账号不同：先清除上一个用户的信息，
     *                       相同时返回中没有的字段保留本地的值
     */
    public static void saveUserInfo(Context context, UserEntity userEntity, boolean accountChanged) {
        // Clearing first means fields missing from the new response end up empty instead of
        // holding the previous user's values.
        if (accountChanged) {
            clearUserInfo(context);
        }
        if (userEntity == null) {
            return;
        }
        // The token is stored whenever an entity arrives, even when its user part is null.
        SharedPrefs.putString(context, Constants.TOKEN, userEntity.getXauthToken());
        UserInfo user = userEntity.getUser();
        if (user == null) {
            return;
        }
        putIfPresent(context, KEY_NAME, user.getRealName());
        putIfPresent(context, KEY_HEADER, user.getHeadImage());
        putIfPresent(context, KEY_PHONE, user.getMobileNumber());
        // Unlike the strings, the binding flag is always overwritten, because a primitive boolean
        // has no absent state.
        SharedPrefs.putBoolean(context, com.sydaria.shna.util.Constants.KEY_BIND_PHONE, user.isBindPhone());
    }

    /**
     * 退出登录：清除 token 和用户信息（保留记住的账号密码）
     */
    public static void clearUserInfo(Context context) {
        // Keys are set to empty strings rather than removed, so readers get blank values.
        SharedPrefs.putString(context, Constants.TOKEN, "");
        SharedPrefs.putString(context, KEY_NAME, "");
        SharedPrefs.putString(context, KEY_HEADER, "");
        SharedPrefs.putString(context, KEY_PHONE, "");
        SharedPrefs.putBoolean(context, com.sydaria.shna.util.Constants.KEY_BIND_PHONE, false);
    }

    /**
     * 打开登录页并关闭其他界面
     */
    public static void goToLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back cannot
        // return to logged-in screens; finish() also ends the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A null value means the response lacked the field, and the stored value is kept.
     */
    private static void putIfPresent(Context context, String key, String value) {
        if (value != null) {
            SharedPrefs.putString(context, key, value);
        }
    }
}
