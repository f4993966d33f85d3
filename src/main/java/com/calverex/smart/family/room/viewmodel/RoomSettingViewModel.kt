package com.calverex.smart.family.room.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.home.sdk.bean.RoomInfoBean

/**
 * The room that the room setting page shows, shared by the page and its fragments. The API name
 * is inferred, as the tree names none.
 */
class RoomSettingViewModel : ViewModel() {
    var homeId: Long = 0
    var roomId: Long = 0

    /** Set once the room was changed on this page. */
    var isRoomUpdate = false

    val roomInfo = MutableLiveData<RoomInfoBean>()

    private val business = Business()

    fun getRoomConfig(homeId: Long, roomId: Long) {
        val params = ApiParams("m.life.room.config.get", "1.0")
        params.gid = homeId
        params.putPostData("roomId", roomId)
        business.asyncRequest(params, RoomInfoBean::class.java, object : Business.ResultListener<RoomInfoBean> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: RoomInfoBean?, apiName: String?) {
                roomInfo.value = bizResult
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: RoomInfoBean?, apiName: String?) {
            }
        })
    }

    override fun onCleared() {
        business.onDestroy()
    }
}
