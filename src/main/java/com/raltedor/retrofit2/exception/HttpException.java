package com.raltedor.retrofit2.exception;

import retrofit2.Response;

/**
 * HTTP响应异常
 */

public final class HttpException extends Exception {
    /**
     * This runs inside the super call, so a null response throws here before any field is set. For
     * example, 404 with "Not Found" gives "HTTP 404 Not Found".
     */
    private static String getMessage(Response<?> response) {
        if (response == null) throw new NullPointerException("response == null");
        return "HTTP " + response.code() + " " + response.message();
    }

    private final int code;
    private final String message;
    /**
     * Transient, so it is null after deserialization while code and message survive.
     */
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        super(getMessage(response));
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    /** HTTP status code. */
    public int code() {
        return code;
    }

    /** HTTP status message. */
    public String message() {
        return message;
    }

    /**
     * The full HTTP response. This may be null if the exception was serialized.
     */
    public Response<?> response() {
        return response;
    }

}
