/*
 * Pairs the token with the UserInfo it goes with; the two fields are independent and stay null
 * until set.
 */
package com.sydaria.shna.models;

public class UserEntity {

    private String xauthToken;//客户端每次访问需要携带的token，放在request的header里传输

    private UserInfo user;

    public String getXauthToken() {
        return xauthToken;
    }

    public void setXauthToken(String xauthToken) {
        this.xauthToken = xauthToken;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
