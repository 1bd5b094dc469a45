/*
 * Holds the token string alone, with no user data beside it, unlike UserEntity.
 */
package com.sydaria.shna.models;

public class TempToken {

    private String xauthToken;//客户端每次访问需要携带的token，放在request的header里传输

    public String getXauthToken() {
        return xauthToken;
    }

    public void setXauthToken(String xauthToken) {
        this.xauthToken = xauthToken;
    }
}
