package com.eltevan.ldjliveapp.api;

/**
 * Receives the answer of one request.
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
