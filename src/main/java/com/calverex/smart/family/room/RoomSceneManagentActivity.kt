/*
 * Lets the user choose which scenes belong to a room and drag those scenes into order. The
 * presenter loads two lists, scenes in the room and scenes outside it, and hands them back through
 * updateData. The adapter shows both lists with a header row before each. Add, remove and drag
 * events change the two lists in place, mark the page as changed and set a result code so the
 * calling RoomSettingActivity reloads. Only the in-room list is sent back through
 * saveRoomSceneList, either from the confirm button or from the save choice in the back-press
 * dialog.
 */
package com.calverex.smart.family.room

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.family.main.listener.DragItemSateChangeListener
import com.calverex.smart.family.main.view.R
import com.calverex.smart.family.room.adpter.OnSceneAddRemoveListener
import com.calverex.smart.family.room.adpter.RoomSceneManagentAdapter
import com.calverex.smart.family.room.iview.IRoomSceneManagentView
import com.calverex.smart.family.room.presenter.RoomSceneManagentPresenter
import com.calverex.smart.family.room.viewmodel.RoomSceneManagentViewModel
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeItemClickListener
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView
import com.calverex.smart.uispecs.component.recyclerView.swipe.touch.OnItemMoveListener
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.CommonUtil
import com.calverex.smart.utils.ToastUtil
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar
import com.calverex.smart.widget.common.toolbar.bean.TextType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.ActivityUtils
import java.util.Collections
import com.calverex.smart.theme.R as ThemeR

@ThingPageRoute(path = "room_setting_scene")
class RoomSceneManagentActivity : BaseActivity(),IRoomSceneManagentView, SwipeItemClickListener{
    /**
     * Set from the intent extras in initData; the value is -1 when an extra is missing.
     */
    private var homeId: Long = 0
    private var roomId: Long = 0
    private var roomName: String = ""

    private var mPresenter: RoomSceneManagentPresenter? = null
    private var recycleview: SwipeMenuRecyclerView? = null
    private var mAdapter: RoomSceneManagentAdapter? = null
    private val roomSceneModel: RoomSceneManagentViewModel by viewModels()
    private val mInDataList = ArrayList<RoomInfoBean.SceneInRoom>()
    private val mOutList = ArrayList<RoomInfoBean.SceneInRoom>()
    private var toolbar: ThingCommonToolbar? = null
    /**
     * Becomes true after any add, remove or swap; it decides whether confirm and back offer a
     * save.
     */
    private var isUpdate = false
    private var isSort = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_setting_scene_manager)
        initData()
        initView()
        initSystemBarColor()
    }
    private fun initData() {
        homeId = intent.getLongExtra("homeId", -1)
        roomId = intent.getLongExtra("roomId", -1)
        roomSceneModel.homeId=homeId
        roomSceneModel.roomId=roomId
        roomName = intent.getStringExtra("roomName")?:""
        // The view model gets homeId and roomId before the presenter is built with it, and only
        // then is the list request made.
        mPresenter = RoomSceneManagentPresenter(this, this, roomSceneModel)
        mPresenter?.getRoomSceneList(homeId,roomId)
    }

    private fun initView() {
        recycleview = findViewById<SwipeMenuRecyclerView>(R.id.rcv_room_scene)
        toolbar=findViewById(R.id.toolbar)
        toolbar?.addLeftAction(
            ToolbarBean(ToolbarActionType.Icon,
                ToolbarIcon.BACK.resId
            ) {
                closePage()
            }
        )
        toolbar?.setTitle(getString(R.string.room_scene_add_managment_title))
        toolbar?.addRightAction(
            ToolbarBean(ToolbarActionType.Text
                ,getString(R.string.thing_confirm),
                TextType.Bold
            ) {
                // Without changes, confirm just closes the page and sends no save request.
                if(isUpdate){
                    mPresenter?.saveRoomSceneList(homeId,roomId,mInDataList)
                }else{
                    closePage()
                }
            }
        )
        recycleview?.layoutManager = LinearLayoutManager(this)
        recycleview?.let {
            mAdapter = RoomSceneManagentAdapter(this@RoomSceneManagentActivity,roomName).apply {
                setMenuRecyclerView(it)
            }
            it.adapter = mAdapter
        }

        // Adapter positions include a header row before the in-room list and another before the out-of-room list
        mAdapter?.setOnAddRemoveListener(object : OnSceneAddRemoveListener{
            override fun onAdd(position: Int) {
                try {
                    // Example: with 3 in-room scenes, the rows are header 0, in-room 1 to 3,
                    // header 4, so out-of-room item 0 is at position 5, and 5-2-3 = 0.
                    val removeItem=mOutList.removeAt(position-2-mInDataList.size)
                    mInDataList.add(
                        removeItem
                    )
                    mAdapter?.notifyDataSetChanged()
                    isUpdate=true
                    // RESULT_ROOM_SETTING_INFO_CHANGE makes RoomSettingActivity reload the room
                    // config when this page returns.
                    setResult(RoomSettingActivity.RESULT_ROOM_SETTING_INFO_CHANGE)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

            override fun onRemove(position: Int) {
                try {
                    // Subtracting 1 skips the first header; the removed scene goes to the top of
                    // the out-of-room list.
                    val removeItem=mInDataList.removeAt(position-1)
                    mOutList.add(0,removeItem)
                    mAdapter?.notifyDataSetChanged()
                    isUpdate=true
                    setResult(RoomSettingActivity.RESULT_ROOM_SETTING_INFO_CHANGE)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

        })
        recycleview?.setOnItemStateChangedListener(DragItemSateChangeListener(this).apply {
            setDragItemStopListener {
                mAdapter?.notifyDataSetChanged()
            }
        })
        recycleview?.setOnItemMoveListener(object : OnItemMoveListener {
            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder?) {
            }

            override fun onItemMove(srcHolder: RecyclerView.ViewHolder?, targetHolder: RecyclerView.ViewHolder?): Boolean {
                // Only rows with the same view type may trade places; a drag onto a row of another
                // type is refused by returning false.
                val fromPosition: Int = srcHolder!!.itemViewType
                if (fromPosition != targetHolder!!.itemViewType) {
                    return false
                }
                val src = srcHolder.adapterPosition
                val target = targetHolder.adapterPosition
                if (mInDataList != null) {
                    // Offsets of 1 turn adapter positions into in-room indices; dragging from row
                    // 2 to row 3 swaps list indices 1 and 2.
                    Collections.swap(
                        mInDataList,
                        src - 1,
                        target - 1
                    )
                    mAdapter?.notifyDataSetChanged()
                    isUpdate=true
                    isSort=true
                    setResult(RoomSettingActivity.RESULT_ROOM_SETTING_INFO_CHANGE)
                }
                return true
            }
        })
    }

    override fun updateData(data: List<RoomInfoBean.SceneInRoom>,outData: List<RoomInfoBean.SceneInRoom>) {
        mInDataList.clear()
        mInDataList.addAll(data)
        mOutList.clear()
        mOutList.addAll(outData)
        // By operator precedence, the empty view shows only when both lists are empty; one
        // non-empty list keeps the list and its description visible.
        if(null == mInDataList || mInDataList?.size == 0 &&
            (null == mOutList || mOutList?.size == 0) ){
            recycleview?.visibility = View.GONE
            findViewById<TextView>(R.id.tvDesc)?.visibility = View.GONE
            findViewById<View>(R.id.rlEmptyView).visibility = View.VISIBLE
        }else{
            findViewById<View>(R.id.rlEmptyView).visibility = View.GONE
            findViewById<TextView>(R.id.tvDesc)?.visibility = View.VISIBLE
            recycleview?.visibility = View.VISIBLE
        }
        // The adapter receives the activity's own lists, which the add, remove and swap handlers
        // later change directly.
        mAdapter?.notifyDataChange(mInDataList, mOutList)
    }

    override fun onItemClick(itemView: View?, position: Int) {
    }

    override fun getPageName(): String ="RoomSettingActivity"

    override fun showLoadingDialog() {
        ProgressUtils.showLoadingViewFullPage(this)
    }

    override fun hideLoadingDialog() {
        ProgressUtils.hideLoadingViewFullPage()
    }


    override fun showErrorMsg(err: String) {
        ToastUtil.shortToast(this, err)
    }

    override fun initSystemBarColor() {
        val systemBarBgColor =ContextCompat.getColor(
            this,
            ThemeR.color.thing_theme_color_b1
        )
        CommonUtil.initSystemBarColor(
            this,
            systemBarBgColor,
            true,
            !ThingTheme.isDarkColor(systemBarBgColor)
        )
    }

    override fun onBackPressed() {
        L.d(pageName,"onBackPressed ")
        if (isUpdate){
            // With unsaved changes, the user chooses between saving the in-room list and leaving
            // without saving.
            FamilyDialogUtils.showConfirmAndCancelDialog(this,"",getString(R.string.is_save_room_update),getString(R.string.save),getString(R.string.not_save),object : FamilyDialogUtils.ConfirmAndCancelListener{
                override fun onConfirmClick() {
                    mPresenter?.saveRoomSceneList(homeId,roomId,mInDataList)
                }

                // Leaving without saving releases and clears the presenter before the page closes.
                override fun onCancelClick() {
                    mPresenter?.apply {
                        onDestroy()
                        mPresenter = null
                    }
                    ActivityUtils.back(this@RoomSceneManagentActivity)
                }

            })
        }else{
            // Nothing changed, so the presenter is released and the page closes at once.
            mPresenter?.apply {
                onDestroy()
                mPresenter = null
            }
            ActivityUtils.back(this)
        }
    }

    /**
     * Also used by the toolbar back icon and by confirm when nothing changed; this path closes the
     * page without calling the presenter's onDestroy.
     */
    override fun closePage() {
        ActivityUtils.back(this)
    }
}
