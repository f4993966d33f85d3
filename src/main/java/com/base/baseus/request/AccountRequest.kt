/*
 * Fetches the default avatar and submits avatar URL changes through AccountServices, posting each
 * outcome into private UnPeekLiveData holders that callers observe through read-only
 * ProtectedUnPeekLiveData views. Success and failure go to separate holders, and a failure carries
 * only its message text.
 */
package com.base.baseus.request

import com.base.baseus.arch.ProtectedUnPeekLiveData
import com.base.baseus.arch.UnPeekLiveData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.AccountImpl
import com.base.valvodex.router.provider.AccountServices
import com.valvodex.model.my.AvatarBean
import com.valvodex.model.my.DictBean

class AccountRequest {

    /**
     * Built here as an AccountImpl; the ?. calls make both methods do nothing, and update no
     * holder, while it is null.
     */
    private var accountServices: AccountServices? = AccountImpl()

    /**
     * Accepts null so a successful response with a null body still reaches observers.
     */
    private val defaultAvatarData: UnPeekLiveData<DictBean> = UnPeekLiveData.Builder<DictBean>().setAllowNullValue(true).create()

    var defaultAvatarDataProtected: ProtectedUnPeekLiveData<DictBean> = defaultAvatarData
        private set

    private val defaultAvatarErrorData: UnPeekLiveData<String> = UnPeekLiveData.Builder<String>().create()

    var defaultAvatarErrorDataProtected: ProtectedUnPeekLiveData<String> = defaultAvatarErrorData
        private set

    /**
     * Internal rather than private so AvatarUpdateSubscriber can post into the same holders that
     * updateAvatar uses.
     */
    internal val avatarData: UnPeekLiveData<AvatarBean> = UnPeekLiveData.Builder<AvatarBean>().setAllowNullValue(true).create()

    var avatarDataProtected: ProtectedUnPeekLiveData<AvatarBean> = avatarData
        private set

    internal val avatarErrorData: UnPeekLiveData<String> = UnPeekLiveData.Builder<String>().create()

    var avatarErrorDataProtected: ProtectedUnPeekLiveData<String> = avatarErrorData
        private set


    /**
     * 查询默认头像
     */
    fun fetchDefaultAvatar() {
        accountServices?.getDictByNames("default_avatar")?.subscribe(object : RxSubscriber<DictBean>() {
            override fun onSuccess(result: DictBean?) {
                defaultAvatarData.postValue(result)
            }

            override fun onError(ex: ResponseThrowable?) {
                // A missing exception or message is posted as an empty string, so the error holder
                // always receives a value.
                defaultAvatarErrorData.postValue(ex?.errorMsg ?: "")
            }
        })
    }

    /**
     * 修改头像信息
     */
    fun updateAvatar(url:String) {
        accountServices?.updateAvatarUrl(url)?.subscribe(object : RxSubscriber<AvatarBean>() {
            override fun onSuccess(result: AvatarBean?) {
                avatarData.postValue(result)
            }

            override fun onError(ex: ResponseThrowable?) {
                avatarErrorData.postValue(ex?.errorMsg ?: "")
            }
        })
    }
}
