package com.eltevan.ldjliveapp.api;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a request's answer, or its failure, to its listener, without a progress dialog.
 */
public class NoIntroProgressSubscriber<T> implements Observer<T> {
    private final SubscriberOnIntroNextListener<T> mListener;
    private final Context context;

    public NoIntroProgressSubscriber(SubscriberOnIntroNextListener<T> mListener, Context context) {
        this.mListener = mListener;
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (mListener != null) {
            mListener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mListener != null) {
            mListener.onError(e);
        }
    }

    @Override
    public void onComplete() {
    }
}
