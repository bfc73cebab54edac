package com.eltevan.ldjliveapp.api;

/**
 * Receives the answer of one request, or its failure.
 */
public interface SubscriberOnIntroNextListener<T> extends SubscriberOnNextListener<T> {
    void onError(Throwable e);
}
