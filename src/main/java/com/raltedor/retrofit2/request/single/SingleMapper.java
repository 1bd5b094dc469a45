package com.raltedor.retrofit2.request.single;

import rx.Observable;
import rx.functions.Function;

/**
 * describe：配合SingleRequest使用
 */

public interface SingleMapper<F, T> extends Function {
    /**
     * Builds the target request from one value the source emitted.
     */
    Observable<T> map(F f);
}
