/*
 * Handles the result of a region upload request, holding the region fixed at construction and
 * writing it to the account info only on success.
 */
package com.ralbenia.intelligent.view.activity.headphones

import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.orhanobut.logger.Logger

/**
 * Stores the uploaded region in the account info once the upload succeeds.
 */
class EarPodNewActivityUpRegionCallback(private val region: String) :
    RxSubscriber<EmptyBean?>() {
    override fun onSuccess(t: EmptyBean?) {
        Logger.d("TuyaManager upRegion onSuccess！")
        UserLoginData.getLoginInfo().getAccountInfo().setRegion(region)
    }

    /**
     * The stored region stays unchanged here, and a null exception or message appends the text
     * null.
     */
    override fun onError(ex: ResponseThrowable?) {
        Logger.d("TuyaManager upRegion onSuccess！" + ex?.message)
    }
}
