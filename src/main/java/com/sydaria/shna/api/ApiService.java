package com.sydaria.shna.api;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.CommentEntity;
import com.sydaria.shna.models.CouponEntity;
import com.sydaria.shna.models.CourseDetailEntity;
import com.sydaria.shna.models.CoursePackageEntity;
import com.sydaria.shna.models.CreditEntity;
import com.sydaria.shna.models.CreditScoreEntity;
import com.sydaria.shna.models.DoubleScoreEntity;
import com.sydaria.shna.models.FeedbackList;
import com.sydaria.shna.models.InformationEntity;
import com.sydaria.shna.models.MyExamEntity;
import com.sydaria.shna.models.MyExpertEntity;
import com.sydaria.shna.models.MyOrderEntity;
import com.sydaria.shna.models.NoticeEntity;
import com.sydaria.shna.models.PageEntity;
import com.sydaria.shna.models.PayEntity;
import com.sydaria.shna.models.PersonalInfo;
import com.sydaria.shna.models.RequestRecord;
import com.sydaria.shna.models.SearchEntity;
import com.sydaria.shna.models.TempToken;
import com.sydaria.shna.models.UserEntity;
import com.sydaria.shna.models.VersionEntity;
import com.sydaria.shna.models.YearEntity;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;

public interface ApiService {

    // 课程详情与学习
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

    // 首页列表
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

    // 登录、版本、找回密码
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

    //业务部分开始

    /**
     * 我的课程
     *
     * @param xAuthToken 登录token
     * @param statusType 课程类型
     * @param page       页码
     * @param rows       获取行数
     * @return
     */
    @GET("mobile/course/getMyCourse/{statusType}")
    Observable<BaseEntity<PageEntity<SearchEntity>>> getMyCourses(@Header("xauthToken") String xAuthToken, @Path("statusType") String statusType, @Query("page") int page, @Query("rows") int rows);

    /**
     * 学分申请-课程列表
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @param creditName 学分名称
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/applyCredit/getMayApplyCreditList")
    Observable<BaseEntity<PageEntity<SearchEntity>>> getMayApplyCreditList(@Header("xauthToken") String xAuthToken,@Query("page") int page, @Query("rows") int rows, @Field("creditName") String creditName);


    /**
     * 我的收藏
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @return
     */
    @GET("mobile/course/getMyCollection")
    Observable<BaseEntity<PageEntity<SearchEntity>>> getMyCollections(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows);

    /**
     * 我的学分
     *
     * @param xAuthToken 登录token
     * @param creditName 查询条件（学分名称）
     * @param page       页码
     * @param rows       获取行数
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/course/queryMyCredit")
    Observable<BaseEntity<PageEntity<CreditEntity>>> getMyCredits(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows, @Field("creditName") String creditName);

    /**
     * 学分统计
     *
     * @param xAuthToken 登录token
     * @param scoreType  学分类型
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/course/queryMyCreditSum")
    Observable<DoubleScoreEntity> getMyCreditSum(@Header("xauthToken") String xAuthToken, @Field("scoreType") String scoreType);

    /**
     * 学分申请-状态列表
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @return
     */
    @POST("mobile/applyCredit/queryMyCreditListPage")
    Observable<BaseEntity<PageEntity<RequestRecord>>> getMyCreditRequests(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows);

    /**
     * 学分申请-学分--年份列表
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @return
     */
    @POST("mobile/applyCredit/queryMyCreditCount")
    Observable<BaseEntity<PageEntity<YearEntity>>> getMyCreditYears(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows);

    /**
     * 学分申请 /申请我的学分
     *
     * @param xAuthToken
     * @param creditType
     * @param courseIds
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/applyCredit/apply")
    Observable<BaseString> applyCredit(@Header("xauthToken") String xAuthToken, @Field("creditType") String creditType, @Field("courseId") int[] courseIds);

    /**
     * 消息通知列表
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @return
     */
    @POST("mobile/pushUser/front/queryNotifiList")
    Observable<BaseEntity<PageEntity<NoticeEntity>>> getNotices(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows);

    /**
     * 将某条数据标记为已读
     *
     * @param xAuthToken
     * @param id
     * @return
     */
    @GET("mobile/pushUser/front/updateIsRead/{id}")
    Observable<BaseString> markNoticeRead(@Header("xauthToken") String xAuthToken, @Path("id") String id);

    /**
     * 待处理消息数
     *
     * @param xAuthToken
     * @return
     */
    @GET("mobile/pushUser/front/getUserNewsCount")
    Observable<CreditScoreEntity> getUserNewsCount(@Header("xauthToken") String xAuthToken);

    /**
     * 我的订单列表
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @param status     订单状态
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/order/list")
    Observable<BaseEntity<PageEntity<MyOrderEntity>>> getMyOrders(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows, @Field("status") String status);


    /**
     * 获取订单支付信息
     *
     * @param xAuthToken
     * @param orderId
     * @return
     */
    @GET("mobile/order/getPay/{orderId}")
    Observable<BaseEntity<PayEntity>> getOrderPay(@Header("xauthToken") String xAuthToken, @Path("orderId") String orderId);

    /**
     * 取消订单
     *
     * @param xAuthToken
     * @param orderId
     * @return
     */
    @GET("mobile/order/cancel/{orderId}")
    Observable<BaseString> cancelOrder(@Header("xauthToken") String xAuthToken, @Path("orderId") String orderId);

    /**
     * 激活优惠券
     *
     * @param xAuthToken
     * @param cdkey      优惠码
     * @return
     */
    @GET("mobile/coupon/active/{cdkey}")
    Observable<BaseString> activateCoupon(@Header("xauthToken") String xAuthToken, @Path("cdkey") String cdkey);

    /**
     * 参加优惠券活动
     *
     * @param xAuthToken
     * @param couponActivityId 优惠券活动ID
     * @return
     */
    @GET("mobile/coupon/activity/join/{couponActivityId}")
    Observable<BaseString> joinCouponActivity(@Header("xauthToken") String xAuthToken, @Path("couponActivityId") String couponActivityId);


    /**
     * 我的优惠卷
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @param status
     * @param isExpired
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/coupon/all")
    Observable<BaseEntity<PageEntity<CouponEntity>>> getMyCoupons(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows, @Field("status") String status, @Field("isExpired") boolean isExpired);

    /**
     * 我的考试
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @return
     */
    @GET("mobile/personalCenter/exam/list")
    Observable<BaseEntity<PageEntity<MyExamEntity>>> getMyExams(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows);

    /**
     * 我的考试成绩
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @return
     */
    @GET("mobile/personalCenter/exam/record/list")
    Observable<BaseEntity<PageEntity<MyExamEntity>>> getMyExamRecords(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows);

    /**
     * 意见反馈提交
     *
     * @param xAuthToken
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/feedback")
    Observable<BaseString> submitFeedback(@Header("xauthToken") String xAuthToken, @Field("content") String content);

    /**
     * 意见反馈删除
     *
     * @param xAuthToken
     * @param id
     * @return
     */
    @DELETE("mobile/feedback/{id}")
    Observable<BaseString> deleteFeedback(@Header("xauthToken") String xAuthToken, @Path("id") String id);

    /**
     * 意见反馈列表
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @return
     */
    @GET("mobile/feedback/queryFeedback")
    Observable<BaseEntity<PageEntity<FeedbackList>>> getFeedbackList(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows);

    //业务部分结束

    //个人中心部分开始

    /**
     * 添加/更新个人基础信息
     *
     * @param xAuthToken
     * @param body
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @PUT("mobile/personalCenter/member")
    Observable<BaseString> updateMemberInfo(@Header("xauthToken") String xAuthToken, @Body RequestBody body);

    /**
     * 图片上传
     */
    @Multipart
    @POST("fileUpload/image")
    Observable<BaseString> uploadImage(@Part MultipartBody.Part part);


    /**
     * 解绑手机请求验证码
     *
     * @param xAuthToken
     * @return
     */
    @GET("mobile/personalCenter/member/unbind/verifyCode")
    Observable<BaseString> requestUnbindVerifyCode(@Header("xauthToken") String xAuthToken);

    /**
     * 确认解绑手机
     *
     * @param xAuthToken
     * @param verifyCode 验证码
     * @return
     */
    @GET("mobile/personalCenter/member/unbind/{verifyCode}")
    Observable<BaseString> confirmUnbindPhone(@Header("xauthToken") String xAuthToken, @Path("verifyCode") String verifyCode);

    /**
     * 绑定手机请求验证码
     *
     * @param xAuthToken
     * @param mobile     绑定的手机号
     * @return
     */
    @GET("mobile/personalCenter/member/bind/verifyCode/{mobile}")
    Observable<BaseString> requestBindVerifyCode(@Header("xauthToken") String xAuthToken, @Path("mobile") String mobile);

    /**
     * 确认绑定手机
     *
     * @param xAuthToken
     * @param verifyCode 验证码
     * @return
     */
    @GET("mobile/personalCenter/member/bind/{verifyCode}")
    Observable<BaseString> confirmBindPhone(@Header("xauthToken") String xAuthToken, @Path("verifyCode") String verifyCode);

    /**
     * 获取个人基础信息
     *
     * @param xAuthToken
     * @return
     */
    @GET("mobile/personalCenter/member")
    Observable<BaseEntity<PersonalInfo>> getMemberInfo(@Header("xauthToken") String xAuthToken);


    /**
     * 我的老师/专家
     *
     * @param xAuthToken
     * @param page
     * @param rows
     * @return
     */
    @POST("mobile/lecturerMember")
    Observable<BaseEntity<PageEntity<MyExpertEntity>>> getMyExperts(@Header("xauthToken") String xAuthToken, @Query("page") int page, @Query("rows") int rows);

    /**
     * 开始考试
     *
     * @param xAuthToken
     * @param examId     考试id
     * @return
     */
    @GET("mobile/exam/start/page/{examId}")
    Observable<BaseString> startExamPage(@Header("xauthToken") String xAuthToken, @Path("examId") String examId);


    /**
     * 考试记录
     *
     * @param xAuthToken
     * @param examId     考试id
     * @return
     */
    @GET("mobile/exam/{examId}")
    Observable<BaseEntity<MyExamEntity>> getExamById(@Header("xauthToken") String xAuthToken, @Path("examId") String examId);
}
