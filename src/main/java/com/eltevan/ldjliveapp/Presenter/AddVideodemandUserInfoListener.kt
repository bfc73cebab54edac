package com.eltevan.ldjliveapp.Presenter

import com.eltevan.ldjliveapp.api.SubscriberOnNextListener
import com.eltevan.ldjliveapp.entity.baseResponse

class AddVideodemandUserInfoListener : SubscriberOnNextListener<baseResponse> {

    // The response of the demand request is ignored.
    override fun onNext(data: baseResponse?) {


    }

}
