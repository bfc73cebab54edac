package com.eltevan.ldjliveapp.api;

/**
 * Receives the answer of one request, or its failure.
 */
public interface SubscriberOnIntroNextListener<T> {
    void onNext(T t);

    void onError(Throwable e);
}
