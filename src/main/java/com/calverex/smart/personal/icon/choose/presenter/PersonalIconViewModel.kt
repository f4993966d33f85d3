/*
 * Holds the avatar list in LiveData for the chooser. getAvatarList calls the session-bound avatar
 * list API. A failed request and a reply without avatars both post an empty list, so observers get
 * a list on every outcome. destroy releases the Business behind the request.
 */
package com.calverex.smart.personal.icon.choose.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.personal.core.bean.AvaterBeanResult

/**
 * Loads the avatars the user may choose from the cloud; a failed request shows none.
 */
class PersonalIconViewModel {
    private val business = Business()
    private val _avatarData = MutableLiveData<List<AvaterBeanResult.AvatarBean>>()
    val avatarData: LiveData<List<AvaterBeanResult.AvatarBean>> = _avatarData

    fun getAvatarList() {
        val params = ApiParams("m.life.app.user.avatar.list", "1.0")
        params.setSessionRequire(true)
        business.asyncRequest(params, AvaterBeanResult::class.java,
            object : Business.ResultListener<AvaterBeanResult> {
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: AvaterBeanResult?, apiName: String?) {
                    // LiveData.setValue throws when called off the main thread, so this callback
                    // has to arrive on it.
                    _avatarData.value = bizResult?.avatars ?: emptyList()
                }

                override fun onFailure(bizResponse: BusinessResponse?, bizResult: AvaterBeanResult?, apiName: String?) {
                    _avatarData.value = emptyList()
                }
            })
    }

    fun destroy() {
        business.onDestroy()
    }
}
