package com.eltevan.ldjliveapp.api;

import android.content.Context;

/**
 * Like NoProgressSubscriber, but a failure goes to the listener instead of a toast.
 */
public class NoIntroProgressSubscriber<T> extends NoProgressSubscriber<T> {
    private final SubscriberOnIntroNextListener<T> mListener;

    public NoIntroProgressSubscriber(SubscriberOnIntroNextListener<T> mListener, Context context) {
        super(mListener, context);
        this.mListener = mListener;
    }

    @Override
    public void onError(Throwable e) {
        if (mListener != null) {
            mListener.onError(e);
        }
    }
}
