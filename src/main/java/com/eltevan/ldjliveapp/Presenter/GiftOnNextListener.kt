/*
 * Adapts a plain function to SubscriberOnNextListener by passing each onNext value to it as R.
 */
package com.eltevan.ldjliveapp.Presenter

import com.eltevan.ldjliveapp.api.SubscriberOnNextListener

internal class GiftOnNextListener<R>(private val function: (R?) -> Unit) : SubscriberOnNextListener<Any> {
    override fun onNext(t: Any) {
        function(t as? R)
    }
}
