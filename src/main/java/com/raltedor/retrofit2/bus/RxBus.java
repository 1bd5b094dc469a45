package com.raltedor.retrofit2.bus;

import rx.b.o;
import rx.c_2;
import rx.subjects.PublishSubject;
import rx.subjects.c;
import rx.subjects.d;

public class RxBus {

    /**
     * volatile so the unsynchronized first null check in getInstance never sees a half-built
     * instance.
     */
    private static volatile RxBus instance;
    private final d<Object, Object> subject;

    private RxBus() {
        subject = new c<>(PublishSubject.<Object>J());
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

    /**
     * The predicate is true for instances of clazz or any subclass, and false for a posted null.
     */
    public <T> c_2<T> observeType(final Class<T> clazz) {
        return subject.l(new o() {
            @Override
            public Object call(Object o) {
                return matches(o);
            }
            public Boolean matches(Object o) {
                return clazz.isInstance(o);
            }
        }).a(clazz);
    }
}
