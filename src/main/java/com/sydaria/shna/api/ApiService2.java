package com.sydaria.shna.api;

import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.CreditScoreEntity;
import com.sydaria.shna.models.InformationEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.SearchEntity;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 首页列表
 */
public interface ApiService2 {

    /**
     * 课程列表（page, rows, orderType, credit, courseName, classificationId）
     *
     * @param xAuthToken
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/course/list")
    Observable<BaseEntity<PageEntity<SearchEntity>>> fetchPage(@Header("xauthToken") String xAuthToken, @FieldMap Map<String, String> params);

    /**
     * 资讯列表（page, rows, type）
     *
     * @param xAuthToken
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/information/list")
    Observable<BaseEntity<PageEntity<InformationEntity>>> getInformationList(@Header("xauthToken") String xAuthToken, @FieldMap Map<String, String> params);

    /**
     * 待处理消息数
     *
     * @param xAuthToken
     * @return
     */
    @GET("mobile/pushUser/front/getUserNewsCount")
    Observable<CreditScoreEntity> getNewMessageCount(@Header("xauthToken") String xAuthToken);
}
