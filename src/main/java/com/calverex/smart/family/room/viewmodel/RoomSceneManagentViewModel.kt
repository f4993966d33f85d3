package com.calverex.smart.family.room.viewmodel

import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.home.sdk.bean.RoomInfoBean

/**
 * The room whose scenes are managed, and the cloud requests for its scene lists. The API names
 * are inferred, as the tree names none.
 */
class RoomSceneManagentViewModel : ViewModel() {
    var homeId: Long = 0
    var roomId: Long = 0

    private val business = Business()

    /** The scenes in the room and the home's other scenes. */
    fun queryRoomScenes(listener: Business.ResultListener<RoomInfoBean>) {
        val params = ApiParams("m.life.room.scene.list", "1.0")
        params.gid = homeId
        params.putPostData("roomId", roomId)
        business.asyncRequest(params, RoomInfoBean::class.java, listener)
    }

    /** Saves the room's scenes in this order. */
    fun saveRoomScenes(scenes: List<RoomInfoBean.SceneInRoom>, listener: Business.ResultListener<Boolean>) {
        val params = ApiParams("m.life.room.scene.save", "1.0")
        params.gid = homeId
        params.putPostData("roomId", roomId)
        params.putPostData("sceneIds", JSON.toJSONString(scenes.map { it.id }))
        business.asyncRequest(params, Boolean::class.java, listener)
    }

    override fun onCleared() {
        business.onDestroy()
    }
}
