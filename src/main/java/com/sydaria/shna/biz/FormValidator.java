/*
 * Each check stops at the first failing field, shows one toast for it and returns false; true
 * means every field passed. The reset and change checks share one private step for the
 * new-password pair. Both therefore check in this order: their own first field, the new password,
 * the confirmation, then equality.
 */
package com.sydaria.shna.biz;

import android.content.Context;
import android.text.TextUtils;

import com.raltedor.utils.log.ToastUtils;

/**
 * 表单校验：每个方法在不通过时提示出错的输入项并返回 false。
 */
public class FormValidator {

    /**
     * 登录：账号和密码都不能为空
     */
    public static boolean validateCredentials(Context context, String phone, String password) {
        // TextUtils.isEmpty treats null and "" alike, but a value of spaces passes.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showText(context, "请输入账号");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showText(context, "请输入密码");
            return false;
        }
        return true;
    }

    /**
     * 手机号：11 位数字
     */
    public static boolean validatePhoneNumber(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showText(context, "请输入手机号");
            return false;
        }
        // The whole string must be exactly eleven digits, so "1380013800" (ten digits) fails, as
        // does a number with spaces or a leading plus sign.
        if (!phone.matches("\\d{11}")) {
            ToastUtils.showText(context, "请输入正确的11位手机号");
            return false;
        }
        return true;
    }

    /**
     * 找回密码：验证码、新密码不能为空，两次输入的密码必须一致
     */
    public static boolean validateResetPassword(Context context, String code, String password, String confirm) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showText(context, "请输入验证码");
            return false;
        }
        return validatePasswords(context, password, confirm);
    }

    /**
     * 输入内容（验证码）不能为空
     */
    public static boolean validateVerifyCode(Context context, String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showText(context, "请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * 修改密码：原密码、新密码不能为空，两次输入的新密码必须一致
     */
    public static boolean validatePasswordChange(Context context, String oldPassword, String newPassword, String confirm) {
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showText(context, "请输入原密码");
            return false;
        }
        return validatePasswords(context, newPassword, confirm);
    }

    private static boolean validatePasswords(Context context, String password, String confirm) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showText(context, "请输入新密码");
            return false;
        }
        if (TextUtils.isEmpty(confirm)) {
            ToastUtils.showText(context, "请再次输入新密码");
            return false;
        }
        // Reached only when both values are non-empty, so equals is never called on null here.
        if (!password.equals(confirm)) {
            ToastUtils.showText(context, "两次输入的密码不一致");
            return false;
        }
        return true;
    }
}
