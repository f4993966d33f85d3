/*
 * Presenter for one room tag's screen, built on a shared view model. It observes the full
 * room-group list, action successes, failures and room deletions, and drives the view's loading
 * dialog, data refresh and page closing. The selected group lives in mRoomGroupBean and is set by
 * getRoomTag. The list observer does nothing until a group is selected. saveRoomList builds a map
 * from group id to room id strings, plus an order of non-zero group ids, and hands both to the
 * view model.
 */
package com.calverex.smart.family.roomwithtag.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.calverex.smart.android.mvp.presenter.BasePresenter
import com.calverex.smart.family.bean.RoomBean
import com.calverex.smart.family.bean.RoomGroupBean
import com.calverex.smart.family.roomwithtag.iview.IRoomTagFragment
import com.calverex.smart.family.roomwithtag.viewmodel.RoomManagerViewModel

class RoomTagManagementPresenter(val context: Fragment,
    val view: IRoomTagFragment, val viewModel: RoomManagerViewModel): BasePresenter() {

    /**
     * Currently shown group. On each list change it is replaced by the entry with the same
     * roomGroupId, so the view always gets the fresh bean.
     */
    private var mRoomGroupBean: RoomGroupBean? = null

    init {
        viewModel.allRoomLsit.observe(context, Observer {
            // If the selected group's id is no longer in the new list, the tag is gone and the
            // page closes.
            mRoomGroupBean?.let {entity->
                val list =  it.filter {bean->
                    entity.roomGroupId == bean.roomGroupId
                }
                if(list.isNotEmpty()){
                    mRoomGroupBean = list[0]
                    view.updateData(mRoomGroupBean?:run {
                        view.closePage()
                        return@Observer
                    })
                }else{
                    view.closePage()
                }
            }
        })

        viewModel.requestActionFail.observe(context, Observer {
            view.hideLoadingDialog()
            it?.let {
                view.showErrorMsg(it)
            }
        })

        viewModel.requestActionSuccess.observe(context, Observer {
            view.hideLoadingDialog()
            // Only sort and delete-tag successes close the page. Any other action code only hides
            // the dialog.
            when(it){
                RoomManagerViewModel.ACTION_SORT_ROOM_WITH_TAG -> {
                    view.closePage()
                }

                RoomManagerViewModel.ACTION_DELETE_ROOM_TAG -> {
                    view.closePage()
                }
            }
        })

        viewModel.deleteRoomSuccess.observe(context, Observer {
            view.hideLoadingDialog()
        })

    }

    fun getAllRoomList(): List<RoomGroupBean>? {
        return viewModel.allRoomLsit.value
    }

    /**
     * If several entries share the id, the last one wins. If none match, a group selected earlier
     * stays selected and is shown again. The page closes only when nothing has ever been selected.
     */
    fun getRoomTag(id: Long){
        getAllRoomList()?.let {
            for (item in it) {
                if (item.roomGroupId == id) {
                    mRoomGroupBean = item
                }
            }
        }
        mRoomGroupBean?.let { view.updateData(it) }
        if (mRoomGroupBean == null) {
            view.closePage()
        }
    }

    fun removeRoomTag(roomTagId: Long) {
        view.showLoadingDialog()
        viewModel.removeRoomTag(roomTagId)
    }

    fun saveRoomList(mRoomList: ArrayList<RoomBean>?) {
        view.showLoadingDialog()
        val dList = getAllRoomList()
        val map = mutableMapOf<String, MutableList<String>>()
        if (dList != null) {
            for (item in dList) {
                if (item.roomGroupId == mRoomGroupBean?.roomGroupId) {
                    // The selected tag gets exactly the ids in mRoomList, in that order, or an
                    // empty list when mRoomList is null.
                    val list = if(mRoomList != null) mRoomList.map { it.roomId.toString() }.toMutableList() else null
                    mRoomGroupBean?.let {
                        map[it.roomGroupId.toString()] = list ?: mutableListOf()
                    }
                } else {
                    // Group 0 takes back the tag's rooms that are missing from mRoomList. Example:
                    // tag has 1,2, mRoomList has 1,3, group 0 has 3,4. Group 0 becomes 3,4,2, and
                    // after the removal below it is 4,2.
                    if(item.roomGroupId == 0L) {
                        //未分组
                        val array = ArrayList<RoomBean>()
                        mRoomGroupBean?.rooms?.forEach { bean ->
                            mRoomList?.firstOrNull { it.roomId == bean.roomId } ?: array.add(bean)
                        }

                        // This mutates the rooms list of the bean held in the view model's current
                        // value.
                        item.rooms.addAll(array)
                        val list = item.rooms?.map { it.roomId.toString() }?.toMutableList()
                        // Rooms moved from group 0 into this tag leave group 0's id list.
                        mRoomList?.forEach { list?.remove(it.roomId.toString()) }
                        map[item.roomGroupId.toString()] = list ?: mutableListOf()
                    } else {
                        val list = item.rooms?.map { it.roomId.toString() }?.toMutableList() ?: mutableListOf()
                        val copy = list.toMutableList()
                        if(mRoomList != null) {
                            // Rooms now in mRoomList whose tagId is this group are taken out of
                            // this group's ids.
                            val changeList = mRoomList.filter { it.tagId == item.roomGroupId }
                            for (bean in changeList) {
                                copy.remove(bean.roomId.toString())
                            }
                        }
                        map[item.roomGroupId.toString()] = copy
                    }
                }
            }
        }

        // The group order keeps dList's order and leaves out group 0. It is empty when there is no
        // list.
        val groupListSort = dList?.filter { it.roomGroupId != 0L }?.map {
            it.roomGroupId.toString()
        } ?: mutableListOf()
        viewModel.updateSortRoomListWithTag(groupListSort, map)
    }

    fun updateRoomTagName(roomTagId: Long, name: String) {
        view.showLoadingDialog()
        viewModel.updateRoomTagName(roomTagId, name)
    }
}
