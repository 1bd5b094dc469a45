package com.sydaria.shna.api;

import com.sydaria.shna.models.BaseEntity;
import com.sydaria.shna.models.BaseString;
import com.sydaria.shna.models.CouponPrice;
import com.sydaria.shna.models.OrderConfirm;
import com.sydaria.shna.models.PayEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * 订单确认与支付
 */
public interface OrderService {

    /**
     * 订单确认信息（订单及可用优惠券）
     *
     * @param xAuthToken
     * @param orderId
     * @return
     */
    @GET("mobile/order/confirm/{orderId}")
    Observable<BaseEntity<OrderConfirm>> getOrderConfirm(@Header("xauthToken") String xAuthToken, @Path("orderId") String orderId);

    /**
     * 使用优惠券后的价格
     *
     * @param xAuthToken
     * @param orderId
     * @param couponId
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/order/couponPrice")
    Observable<BaseEntity<CouponPrice>> getCouponPrice(@Header("xauthToken") String xAuthToken, @Field("orderId") String orderId, @Field("couponId") String couponId);

    /**
     * 提交订单
     *
     * @param xAuthToken
     * @param orderId
     * @param couponId          优惠券id，可为空
     * @param postpaymentAmount 应付金额，可为空
     * @return
     */
    @FormUrlEncoded
    @POST("mobile/order/submit")
    Observable<BaseString> submitOrder(@Header("xauthToken") String xAuthToken, @Field("orderId") String orderId, @Field("couponId") String couponId, @Field("postpaymentAmount") String postpaymentAmount);

    /**
     * 获取订单支付信息
     *
     * @param xAuthToken
     * @param orderId
     * @return
     */
    @GET("mobile/order/getPay/{orderId}")
    Observable<BaseEntity<PayEntity>> getPayInfo(@Header("xauthToken") String xAuthToken, @Path("orderId") String orderId);
}
