/*
 * Forwards an avatar update result into an AccountRequest's avatar success or error holders;
 * request must be assigned before any callback, or the lateinit access throws.
 */
package com.base.baseus.request

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.my.AvatarBean

class AvatarUpdateSubscriber :RxSubscriber<AvatarBean>(){

    lateinit var request :AccountRequest

    override fun onSuccess(result: AvatarBean?) {
        request.avatarData.postValue(result)
    }

    override fun onError(ex: ResponseThrowable?) {
        request.avatarErrorData.postValue(ex?.errorMsg?:"")
    }
}
