/*
 * Maps one value from the retry source to a new target request.
 */
package com.raltedor.retrofit2.request.retry;

import rx.Observable;

/**
 * describe：配合Retry使用
 */

public interface RetryMapper<T, A> extends rx.functions.Action {
    Observable<A> map(T t);
}
