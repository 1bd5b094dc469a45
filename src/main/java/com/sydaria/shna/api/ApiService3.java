package com.sydaria.shna.api;

import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.TempToken;
import com.sydaria.shna.models.UserEntity;
import com.sydaria.shna.models.VersionEntity;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 登录、版本、找回密码
 */
public interface ApiService3 {

    /**
     * 登录（account, password）
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/login")
    Observable<BaseEntity<UserEntity>> login(@FieldMap Map<String, String> params);

    /**
     * 版本信息
     *
     * @return
     */
    @GET("mobile/version")
    Observable<BaseEntity<VersionEntity>> getVersion();

    /**
     * 下载安装包
     *
     * @param appFileName 安装包地址（可为相对地址）
     * @return
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadApk(@Url String appFileName);

    /**
     * 找回密码-发送验证码，data.xauthToken为临时token
     *
     * @param mobile 手机号
     * @return
     */
    @GET("mobile/password/verifyCode/{mobile}")
    Observable<BaseEntity<TempToken>> sendSmsCode(@Path("mobile") String mobile);

    /**
     * 找回密码-重置密码
     *
     * @param tempXauthToken 临时token
     * @param verifyCode     验证码
     * @param newPassword    新密码
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/password/reset")
    Observable<BaseString> resetPassword(@Header("xauthToken") String tempXauthToken, @Field("verifyCode") String verifyCode, @Field("newPassword") String newPassword);
}
