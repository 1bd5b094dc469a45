/*
 * Process-wide event bus: post pushes any object into one shared publish subject, and observeType
 * gives each subscriber only the posted objects that are instances of the requested class, already
 * cast to it. As with any PublishSubject, subscribers see only events posted after they subscribe.
 */
package com.raltedor.retrofit2.bus;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private static volatile RxBus instance;
    private final Subject<Object, Object> subject;

    private RxBus() {
        // Wrapping in SerializedSubject lets post be called from several threads without breaking
        // the subject's one-at-a-time delivery.
        subject = new SerializedSubject<>(PublishSubject.<Object>create());
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object o) {
        subject.onNext(o);
    }

    public <T> Observable<T> observeType(final Class<T> clazz) {
        return subject.filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return matches(o);
            }
            public Boolean matches(Object o) {
                return clazz.isInstance(o);
            }
        }).cast(clazz);
    }
}
