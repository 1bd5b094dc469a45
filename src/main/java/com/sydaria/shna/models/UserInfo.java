/*
 * Holds the logged-in user's display data: real name, avatar path, mobile number and whether a
 * phone is bound.
 */
package com.sydaria.shna.models;

/**
 * 登录用户信息。
 */
public class UserInfo {

    private String realName;

    private String headImage;//头像相对地址

    private String mobileNumber;

    private boolean bindPhone;//是否已绑定手机

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Returns the path as stored; being relative, it needs a base address before it can be loaded.
     */
    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * The boolean getter uses the is prefix, so bean tools see this property as bindPhone.
     */
    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }
}
