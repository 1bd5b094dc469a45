/*
 * Turns any Throwable from a request into one ResponeThrowable with a numeric code and a readable
 * message, so callers deal with a single error type. handleException tests the throwable against a
 * fixed chain of exception types in order, and the first match picks the code and the message
 * prefix. Anything unmatched falls to UNKNOWN. The handled throwable is kept as the cause.
 */
package com.raltedor.retrofit2.exception;

import android.net.ParseException;

import com.alibaba.fastjson.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.HttpException;

/**
 * 异常处理
 */
public class ExceptionHandle {

    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;


    /**
     * Never returns null, since every branch assigns responeThrowable. Example: a
     * SocketTimeoutException with message "timeout" gives code 1006 and message "服务器响应超时 >>>
     * timeout".
     */
    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable responeThrowable;
        // Because of the single-type import, this checks Retrofit's HttpException, not the class
        // of the same name in this package.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            responeThrowable = new ResponeThrowable(e, ErrorCode.HTTP_ERROR);
            // Every listed status falls through to default, so any HTTP status gets the same
            // message. The status itself is not copied; code stays HTTP_ERROR.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    responeThrowable.message = "网络错误";
                    break;
            }
        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // The server's own code is kept in place of an ErrorCode value.
            responeThrowable = new ResponeThrowable(resultException, resultException.code);
            responeThrowable.message = resultException.message + e.getMessage();
        } else if (e instanceof JSONException
                || e instanceof ParseException) {
            // JSONException here is fastjson's and ParseException is Android's, so parse errors
            // from other libraries end up as UNKNOWN.
            responeThrowable = new ResponeThrowable(e, ErrorCode.PARSE_ERROR);
            responeThrowable.message = "解析错误 >>> " + e.getMessage();
        } else if (e instanceof ConnectException) {
            responeThrowable = new ResponeThrowable(e, ErrorCode.NETWORK_ERROR);
            responeThrowable.message = "连接失败 >>> " + e.getMessage();
        } else if (e instanceof UnknownHostException) {
            responeThrowable = new ResponeThrowable(e, ErrorCode.NETWORK_ERROR);
            responeThrowable.message = "网络错误 >>> " + e.getMessage();
        } else if (e instanceof SSLHandshakeException) {
            responeThrowable = new ResponeThrowable(e, ErrorCode.SSL_ERROR);
            responeThrowable.message = "证书验证失败 >>> " + e.getMessage();
        } else if (e instanceof ConnectTimeoutException) {
            // Both timeout types share TIMEOUT_ERROR; only the message prefix tells them apart.
            responeThrowable = new ResponeThrowable(e, ErrorCode.TIMEOUT_ERROR);
            responeThrowable.message = "请求超时 >>> " + e.getMessage();
        } else if (e instanceof SocketTimeoutException) {
            responeThrowable = new ResponeThrowable(e, ErrorCode.TIMEOUT_ERROR);
            responeThrowable.message = "服务器响应超时 >>> " + e.getMessage();
        } else if (e instanceof NullPointerException) {
            // Gets the same code as the final branch; only the prefix, which names the type,
            // differs.
            responeThrowable = new ResponeThrowable(e, ErrorCode.UNKNOWN);
            responeThrowable.message = "NullPointerException >>> " + e.getMessage();
        } else {
            responeThrowable = new ResponeThrowable(e, ErrorCode.UNKNOWN);
            responeThrowable.message = "未知错误 >>> " + e.getMessage();
        }
        return responeThrowable;
    }

    /**
     * Codes stored in ResponeThrowable.code. They are compile-time constants, so they can be read
     * without an ExceptionHandle instance even though this class is not static.
     */
    public class ErrorCode {
        /**
         * 未知异常,来自未单独处理的其他异常
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析(服务器)数据错误,来自JSONException或ParseException,
         */
        static final int PARSE_ERROR = 1001;
        /**
         * 网络连接异常,来自ConnectException或UnknownHostException
         */
        static final int NETWORK_ERROR = 1002;
        /**
         * 协议错误,来自HttpException
         */
        static final int HTTP_ERROR = 1003;
        /**
         * 证书出错,来自SSLHandshakeException
         */
        static final int SSL_ERROR = 1005;
        /**
         * 连接超时,来自ConnectTimeoutException或SocketTimeoutException
         */
        static final int TIMEOUT_ERROR = 1006;
    }

    /**
     * 约定异常
     */
    private class ServerException extends RuntimeException {
        public int code;
        String message;
    }

    /**
     * 自定义异常，用于回调
     */
    public static class ResponeThrowable extends Exception {
        /**
         * code holds either an ErrorCode value or a server code. message is filled in by
         * handleException after construction, so it is null until then.
         */
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            // The handled throwable becomes the cause, so its stack trace is kept.
            super(throwable);
            this.code = code;
        }
    }
}
