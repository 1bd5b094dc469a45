package com.sydaria.shna.api;

import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.CommentEntity;
import com.sydaria.shna.models.CourseDetailEntity;
import com.sydaria.shna.models.CoursePackageEntity;
import com.sydaria.shna.models.PageEntity;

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
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 课程详情与学习
 */
public interface ApiService {

    /**
     * 课程详情
     *
     * @param xAuthToken
     * @param courseId   课程id
     * @return
     */
    @GET("mobile/course/detail/{courseId}")
    Observable<BaseEntity<CourseDetailEntity>> getCourseDetail(@Header("xauthToken") String xAuthToken, @Path("courseId") String courseId);

    /**
     * 点赞/取消点赞
     *
     * @param xAuthToken
     * @param courseId
     * @param isLike     当前点赞状态
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/course/operation/like")
    Observable<BaseString> likeCourse(@Header("xauthToken") String xAuthToken, @Field("courseId") String courseId, @Field("isLike") int isLike);

    /**
     * 收藏/取消收藏
     *
     * @param xAuthToken
     * @param courseId
     * @param isCollect  当前收藏状态
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/course/operation/collect")
    Observable<BaseString> collectCourse(@Header("xauthToken") String xAuthToken, @Field("courseId") String courseId, @Field("isCollect") int isCollect);

    /**
     * 参加课程，data为订单id
     *
     * @param xAuthToken
     * @param courseId
     * @return
     */
    @GET("mobile/course/operation/join/{courseId}")
    Observable<BaseString> joinCourse(@Header("xauthToken") String xAuthToken, @Path("courseId") String courseId);

    /**
     * 课程包（目录）
     *
     * @param xAuthToken
     * @param courseId
     * @return
     */
    @GET("mobile/course/package/{courseId}")
    Observable<BaseEntity<CoursePackageEntity>> getCoursePackage(@Header("xauthToken") String xAuthToken, @Path("courseId") String courseId);

    /**
     * 考试状态：0 未参加，1 学时不足，2 可以考试，3 考试已通过
     *
     * @param xAuthToken
     * @param courseId
     * @return
     */
    @GET("mobile/course/examStatus/{courseId}")
    Observable<BaseString> getExamStatus(@Header("xauthToken") String xAuthToken, @Path("courseId") String courseId);

    /**
     * 下载课程文件
     *
     * @param xAuthToken
     * @param fileUrl    文件完整地址
     * @return
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Header("xauthToken") String xAuthToken, @Url String fileUrl);

    /**
     * 课程评论列表
     *
     * @param xAuthToken
     * @param courseId
     * @param page
     * @param rows
     * @return
     */
    @GET("mobile/course/comment/list/{courseId}")
    Observable<BaseEntity<PageEntity<CommentEntity>>> getCourseComments(@Header("xauthToken") String xAuthToken, @Path("courseId") String courseId, @Query("page") int page, @Query("rows") int rows);

    /**
     * 评论课程（courseId, score, commentContent）
     *
     * @param xAuthToken
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/course/comment")
    Observable<BaseString> commentCourse(@Header("xauthToken") String xAuthToken, @FieldMap Map<String, String> params);

    /**
     * 上传学习进度（courseId, subcourseId, progress）
     *
     * @param xAuthToken
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/course/operation/progress")
    Observable<BaseString> submitProgress(@Header("xauthToken") String xAuthToken, @FieldMap Map<String, String> params);
}
