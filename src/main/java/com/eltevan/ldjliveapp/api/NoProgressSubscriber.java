/*
 * Forwards each answer to the listener and turns a failure into a toast with the message
 * ExceptionEngine derives from it. The Disposable is ignored, so a request cannot be cancelled
 * through this observer, and completion does nothing.
 */
package com.eltevan.ldjliveapp.api;

import android.content.Context;

import com.qualavia.httputils.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a request's answer to its listener, without a progress dialog; a failure is shown as a toast.
 */
public class NoProgressSubscriber<T> implements Observer<T> {
    private final SubscriberOnNextListener<T> mListener;
    private final Context context;

    public NoProgressSubscriber(SubscriberOnNextListener<T> mListener, Context context) {
        this.mListener = mListener;
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // With a null listener, answers are dropped.
        if (mListener != null) {
            mListener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.showToast(context, ExceptionEngine.INSTANCE.handleException(e).getMessage());
    }

    @Override
    public void onComplete() {
    }
}
