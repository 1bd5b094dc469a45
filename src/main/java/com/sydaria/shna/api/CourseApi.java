package com.sydaria.shna.api;

import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.ExpertIntroduceEntity;
import com.sydaria.shna.models.HomeTopEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.SearchEntity;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * 课程分类与专家
 */
public interface CourseApi {

    /**
     * 课程列表（page, rows, orderType, credit, courseName, classificationId）
     *
     * @param xAuthToken
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/course/list")
    Observable<BaseEntity<PageEntity<SearchEntity>>> getCourseList(@Header("xauthToken") String xAuthToken, @FieldMap Map<String, String> params);

    /**
     * 课程分类
     *
     * @param xAuthToken
     * @return
     */
    @GET("mobile/course/classification")
    Observable<BaseEntity<List<HomeTopEntity>>> getCategoryList(@Header("xauthToken") String xAuthToken);

    /**
     * 专家介绍
     *
     * @param xAuthToken
     * @param expertId   专家id
     * @return
     */
    @GET("mobile/lecturerMember/{expertId}")
    Observable<BaseEntity<ExpertIntroduceEntity>> getExpertIntroduce(@Header("xauthToken") String xAuthToken, @Path("expertId") long expertId);

    /**
     * 关注/取消关注专家
     *
     * @param xAuthToken
     * @param expertId
     * @param isFollow   当前关注状态
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/lecturerMember/follow")
    Observable<BaseString> followExpert(@Header("xauthToken") String xAuthToken, @Field("lecturerId") long expertId, @Field("isFollow") int isFollow);
}
