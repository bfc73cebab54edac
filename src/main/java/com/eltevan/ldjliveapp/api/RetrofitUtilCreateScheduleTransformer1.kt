/*
 * Subscription and disposal run on the io scheduler, and results are delivered on the Android main
 * thread, for streams passed through compose().
 */
package com.eltevan.ldjliveapp.api

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class  RetrofitUtilCreateScheduleTransformer1<Any> : ObservableTransformer<Any, Any> {
    override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
