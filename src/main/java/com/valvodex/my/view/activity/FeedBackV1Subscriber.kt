/*
 * Handles the feedback submission result: success dismisses the dialog and closes the activity,
 * while an error dismisses it and shows the error message.
 */
package com.valvodex.my.view.activity

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.my.FeedBackBean

class FeedBackV1Subscriber : RxSubscriber<FeedBackBean>() {

    /**
     * This must be set before a result arrives, or reading it throws.
     */
    lateinit var activity: FeedBackDevicesActivity

    override fun onSuccess(t: FeedBackBean?) {
        activity.dismissDialog()
        activity.finish()
    }

    override fun onError(ex: ResponseThrowable?) {
        activity.dismissDialog()
        // A null exception or message shows an empty toast.
        activity.toastShow(ex?.errorMsg ?: "")
    }
}
