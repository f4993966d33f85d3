/*
 * What the presenter drives on the room scene page: the two scene lists, a loading dialog, errors
 * and closing.
 */
package com.calverex.smart.family.room.iview

import com.calverex.smart.home.sdk.bean.RoomInfoBean

interface IRoomSceneManagentView {
    fun updateData(data: List<RoomInfoBean.SceneInRoom>, outData: List<RoomInfoBean.SceneInRoom>)

    fun showLoadingDialog()

    fun hideLoadingDialog()

    fun showErrorMsg(err: String)

    fun closePage()
}
