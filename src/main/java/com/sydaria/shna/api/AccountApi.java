package com.sydaria.shna.api;

import com.sydaria.shna.models.BaseString;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 账号
 */
public interface AccountApi {

    /**
     * 修改密码
     *
     * @param xAuthToken
     * @param oldPassword 原密码
     * @param newPassword 新密码
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/personalCenter/member/password")
    Observable<BaseString> resetPassword(@Header("xauthToken") String xAuthToken, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);
}
