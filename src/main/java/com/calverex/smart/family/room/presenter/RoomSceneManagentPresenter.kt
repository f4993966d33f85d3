/*
 * Both requests first write the home and room ids into the view model, whose requests read them.
 * Each then shows a loading dialog, which either outcome hides. The view is held as nullable and
 * dropped in onDestroy, so a response that arrives after that reaches no view.
 */
package com.calverex.smart.family.room.presenter

import android.content.Context
import com.calverex.smart.android.mvp.presenter.BasePresenter
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.family.room.iview.IRoomSceneManagentView
import com.calverex.smart.family.room.viewmodel.RoomSceneManagentViewModel
import com.calverex.smart.home.sdk.bean.RoomInfoBean

/**
 * Loads the room's scene lists into the view and saves the room's scenes, closing the page once
 * they are saved.
 */
class RoomSceneManagentPresenter(
    context: Context,
    private var view: IRoomSceneManagentView?,
    private val viewModel: RoomSceneManagentViewModel
) : BasePresenter() {

    fun getRoomSceneList(homeId: Long, roomId: Long) {
        viewModel.homeId = homeId
        viewModel.roomId = roomId
        view?.showLoadingDialog()
        viewModel.queryRoomScenes(object : Business.ResultListener<RoomInfoBean> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: RoomInfoBean?, apiName: String?) {
                view?.hideLoadingDialog()
                // Missing lists become empty ones, so the view always gets two lists.
                view?.updateData(bizResult?.sceneInRoom ?: emptyList(), bizResult?.sceneOutRoom ?: emptyList())
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: RoomInfoBean?, apiName: String?) {
                view?.hideLoadingDialog()
                // On failure updateData is not called, so the view keeps the lists it already
                // showed.
                view?.showErrorMsg(bizResponse?.errorMsg ?: "")
            }
        })
    }

    fun saveRoomSceneList(homeId: Long, roomId: Long, scenes: List<RoomInfoBean.SceneInRoom>) {
        viewModel.homeId = homeId
        viewModel.roomId = roomId
        view?.showLoadingDialog()
        viewModel.saveRoomScenes(scenes, object : Business.ResultListener<Boolean> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                view?.hideLoadingDialog()
                // The page closes only once the save succeeds. A failure keeps it open and shows
                // the error.
                view?.closePage()
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                view?.hideLoadingDialog()
                view?.showErrorMsg(bizResponse?.errorMsg ?: "")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        view = null
    }
}
