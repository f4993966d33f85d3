/*
 * Holds feedback result and error LiveData; assign both before FeedBackSubscriber writes them.
 */
package com.base.baseus.request

import androidx.lifecycle.MutableLiveData
import com.valvodex.model.my.FeedBackBean

class FeedBackRequest {
    lateinit var feedbackResult: MutableLiveData<FeedBackBean>
    lateinit var feedbackError: MutableLiveData<String>
}
