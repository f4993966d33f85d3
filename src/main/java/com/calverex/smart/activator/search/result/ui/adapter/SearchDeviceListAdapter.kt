/*
 * Shows the results of a device search as one flat RecyclerView list that mixes device rows, a
 * "normal" title row, a success title row and a pairing assistant entry, picking each row's layout
 * and binder from the item's deviceItemType.itemType. Callers change the list through the public
 * methods, which edit mDataList and then send the matching notify calls, so list positions and
 * adapter positions stay in step. Binding a device row draws its icon, name, room and state
 * message and forwards the state view's clicks and timeouts to the OnDeviceItemListener. While a
 * device is being processed, a per-device Timer kept in mTimerMap counts its timeOut down once a
 * second, and all timers are cancelled when the fragment is destroyed. A successful device is
 * moved to the top of the list, just under a success title, and both title rows are rebound so
 * their counts follow the list.
 */
package com.calverex.smart.activator.search.result.ui.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calverex.smart.activator.core.kit.bean.SuccessDeviceMoreInfoBean
import com.calverex.smart.activator.core.kit.constant.ThingDeviceActiveModeEnum
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.core.kit.utils.logw
import com.calverex.smart.activator.search.result.R
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean
import com.calverex.smart.activator.search.result.databinding.ActivatorItemDeviceBinding
import com.calverex.smart.activator.search.result.databinding.ActivatorItemDeviceNormalTitleBinding
import com.calverex.smart.activator.search.result.databinding.ActivatorItemDeviceSuccessTitleBinding
import com.calverex.smart.activator.search.result.databinding.ActivatorItemPairingAssistantEntryBinding
import com.calverex.smart.activator.search.result.plug.api.enums.ThingDeviceStateEnum
import com.calverex.smart.activator.search.result.ui.view.ThingDeviceStateView
import com.calverex.smart.activator.search.result.util.d
import com.calverex.smart.activator.search.result.util.getRoomList
import com.calverex.smart.activator.search.result.util.i
import com.calverex.smart.activator.search.result.util.PairingAssistantInsertPositionResolver
import com.calverex.smart.activator.ui.kit.ActivatorExtraFeatureManager
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.helper.PairingAssistantDisplayHelper
import com.calverex.smart.activator.ui.kit.utils.getString
import com.calverex.smart.activator.ui.kit.widgets.pairingassistant.DefaultPairingAssistantEntryController
import com.calverex.smart.activator.ui.kit.widgets.pairingassistant.PairingAssistantEntryController
import com.calverex.smart.activator.ui.kit.widgets.pairingassistant.PairingAssistantSource
import com.calverex.smart.thingpackconfig.PackConfig
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import kotlin.collections.intersect
import kotlin.collections.toMutableList
import com.calverex.smart.activator.ui.kit.R as UiKitR
import com.calverex.smart.theme.R as ThemeR

/**
 * The fragment supplies the context, the lifecycle that stops the timers and the view lifecycle
 * owner for the state views; requireContext() throws if the fragment is not attached when the
 * adapter is built.
 */
class SearchDeviceListAdapter(private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index in this list is the adapter position, and title and assistant rows live here as
     * placeholder beans next to real devices, so any edit needs a matching notify call.
     */
    var mDataList: MutableList<ThingDisplayActiveBean> = ArrayList() // 添加的设备列表
    var mContext: Context = fragment.requireContext() // 上下文

    private var mDeviceItemListener: OnDeviceItemListener? = null // Listener

    /**
     * Evaluated only on the first device-row bind, so later changes to the pack config or feature
     * flags do not reach rows already drawn by this adapter.
     */
    private val showEditBtnLazy = lazy {
        isShowEdit()
    }

    /**
     * Keyed by uniqueId, so a device has at most one countdown timer; entries are added when a row
     * binds in processing state and removed when it binds in any other state or the fragment is
     * destroyed.
     */
    private val mTimerMap = LinkedHashMap<String, Timer>()

    private val pairingAssistantController: PairingAssistantEntryController =
        DefaultPairingAssistantEntryController
    /**
     * Used only to re-post setPairingAssistantVisible onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Timer tasks run on their own threads, so they are cancelled here on the fragment's
        // ON_DESTROY, not the view's; without this they would keep ticking after the screen is
        // gone.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                mTimerMap.values.forEach { it.cancel() }
                mTimerMap.clear()
            }
        })
    }

    /**
     * 设备状态改变
     */
    fun changeItemToState(list: List<ThingDisplayActiveBean>, state: ThingDeviceStateEnum) {
        // An empty list returns before the fail-state title refresh below, so nothing is redrawn.
        if (list.isEmpty()) {
            return
        }

        // intersect keeps the adapter's own instances that are equal to a passed bean, so the
        // state is written to the objects the list shows, and repeated beans are handled once.
        mDataList.intersect(list).onEach {
            if (it.deviceState != state) {
                logi("changeItemToState ----- update")
                it.deviceState = state
                notifyItemChanged(mDataList.indexOf(it))
            }
        }
        // The normal title count leaves out failed rows, so it is refreshed, and then the whole
        // list is redrawn anyway.
        if (state == ThingDeviceStateEnum.DEVICE_FAIL_STATE) {
            refreshTitle(ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE)
            this.notifyDataSetChanged()
        }
    }

    /**
     * Unlike the list overload this does not check membership: the state is written to the passed
     * object and the row refreshed is whatever indexOf finds by equals.
     */
    fun changeItemToState(bean: ThingDisplayActiveBean, state: ThingDeviceStateEnum) {
        i("adapter ----- ${bean.deviceName},${bean.uniqueId},$state,${bean.deviceState}")
        if (bean.deviceState != state) {
            bean.deviceState = state
            notifyItemChanged(mDataList.indexOf(bean))
        }
        if (state == ThingDeviceStateEnum.DEVICE_FAIL_STATE) {
            refreshTitle(ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE)
            this.notifyDataSetChanged()
        }
    }

    /**
     * Matches by uniqueId through TextUtils.equals rather than by bean equality, and returns the
     * first match or -1.
     */
    private fun getPositionInList(bean: ThingDisplayActiveBean):Int{
        mDataList.forEachIndexed { index, mData ->
            if (TextUtils.equals(bean.uniqueId, mData.uniqueId)) {
                return index
            }
        }

        return -1
    }

    /**
     * Counts every row whose isActiveSuccess() is true; shown in the success title.
     */
    private fun getSuccessDeviceItem():Int = mDataList.filter {
        return@filter it.isActiveSuccess()
    }.size

    /**
     * The edit button needs both the pack config flag (its default read from the module's bool
     * resource) and at least one of the two feature flags.
     */
    private fun isShowEdit(): Boolean {
        return PackConfig.getBoolean(
            "is_pair_device_edit_enable",
            mContext.resources.getBoolean(R.bool.is_pair_device_edit_enable)
        ) && (ActivatorExtraFeatureManager.enableDeviceNameEdit
            || ActivatorExtraFeatureManager.supportSubRelationEdit)
    }

    private val isShowEditBtn: Boolean
        get() {
            return showEditBtnLazy.value
        }

    /**
     * 绑定设备item
     */
    private fun onBindNormalStatus(
        holder: DeviceItemViewHolder,
        itemData: ThingDisplayActiveBean
    ) {
        // 加载设备图标
        if (TextUtils.isEmpty(itemData.deviceIcon)) {
            // A null or empty icon URL falls back to the bundled drawable; otherwise Glide loads
            // the URL into the row.
            holder.ivIcon.setImageResource(R.drawable.activator_bluetooth_device_icon)
        } else {
            Glide.with(mContext).load(itemData.deviceIcon).into(holder.ivIcon)
        }

        // 加载设备名称
        if (TextUtils.isEmpty(itemData.deviceName)) {
            // A null or empty name shows the generic new-device string.
            holder.tvDeviceName.text = getString(R.string.config_new_device)
        } else {
            holder.tvDeviceName.text = itemData.deviceName
        }

        // 加载设备房间名称
        if (!TextUtils.isEmpty(itemData.deviceRoomName)) {
            // The room line is set and shown only when a room name is present, and collapsed with
            // GONE otherwise so a recycled row never shows a stale room.
            holder.tvRoomName.text = itemData.deviceRoomName
            holder.tvRoomName.visibility = View.VISIBLE
        } else {
            holder.tvRoomName.visibility = View.GONE
        }

        // Rebound on every bind, tying the state view to the fragment's current view lifecycle.
        holder.deviceStateView.bindLifecycleOwner(fragment.viewLifecycleOwner)

        holder.deviceStateView.setIsShowSuccessEditBtn(isShowEditBtn)

        // The state the view is showing now, which for a recycled holder can belong to another
        // bean.
        val currentState = holder.deviceStateView.currentDeviceStatue()
        val newState = itemData.deviceState
        // Holders are recycled, so the view may still carry the state of whichever bean it last
        // showed. Timer handling and updateDeviceState only run when that state differs from the
        // bean's state, or when the holder last showed a different bean.
        if (currentState != newState || holder.boundUniqueId != itemData.uniqueId) {
            // Remembered so a later bind of this holder can tell whether it is showing the same
            // device again.
            holder.boundUniqueId = itemData.uniqueId
            logi("currentState = ${holder.deviceStateView.currentDeviceStatue()} , newState = ${itemData.deviceState}，uniqueId = ${itemData.uniqueId}")
            holder.deviceStateView.updateDeviceState(itemData)
            // A timer is started only when the view ends up in processing state and no entry
            // exists for this uniqueId, so rebinding the same device does not start a second one.
            // With timeOut = 3 the task runs at once and then each second: 3→2 at 0 s, 2→1 at 1 s,
            // 1→0 at 2 s, and it cancels itself at 3 s. The task writes itemData.timeOut from the
            // timer thread. A timer that cancels itself keeps its map entry, so another processing
            // bind of that uniqueId starts no new timer until a non-processing bind removes the
            // entry.
            if (holder.deviceStateView.currentDeviceStatue() == ThingDeviceStateEnum.DEVICE_PROCESSING_STATE && !mTimerMap.contains(itemData.uniqueId)) {
                val timer = Timer()
                timer.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        // 每秒递减剩余超时时间，归零后停止计时
                        if (itemData.timeOut > 0) {
                            itemData.timeOut = itemData.timeOut - 1
                        } else {
                            timer.cancel()
                        }
                    }
                }, 0, 1000)
                mTimerMap[itemData.uniqueId] = timer
            } else if (holder.deviceStateView.currentDeviceStatue() != ThingDeviceStateEnum.DEVICE_PROCESSING_STATE) {
                val timer = mTimerMap.get(itemData.uniqueId)
                timer?.cancel()
                mTimerMap.remove(itemData.uniqueId)
            }
        }

        // The success badge is tied to the complete state alone.
        if (itemData.deviceState == ThingDeviceStateEnum.DEVICE_COMPLETE_STATE) {
            holder.successView.visibility = View.VISIBLE
        } else {
            holder.successView.visibility = View.GONE
        }

        // 设置更多按钮
        if (itemData.successDeviceMoreInfoBean != null) {
            // The product-use link appears only when the more-info bean carries non-empty guide
            // entrance text, and its click hands that bean to the listener.
            if (itemData.successDeviceMoreInfoBean?.assistGuide?.guideEntranceText?.isNotEmpty() == true) {
                holder.tvProductUse.visibility = View.VISIBLE
                holder.tvProductUse.setOnClickListener{
                    mDeviceItemListener?.goProductMoreUse(itemData.successDeviceMoreInfoBean!!)
                }
                holder.tvProductUse.text =
                    itemData.successDeviceMoreInfoBean?.assistGuide?.guideEntranceText
            } else {
                holder.tvProductUse.visibility = View.GONE
            }
        } else {

            holder.tvProductUse.visibility = View.GONE
        }

        // 根据设备状态，控制相应的视图展示
        when (itemData.deviceState) {
            ThingDeviceStateEnum.DEVICE_FAIL_STATE -> {
                holder.tvMessage.text = if (TextUtils.isEmpty(itemData.errorMsg)) getString(R.string.thing_activator_add_device_timeout) else itemData.errorMsg
                holder.tvMessage.setTextColor(ContextCompat.getColor(mContext, ThemeR.color.thing_theme_color_m2))
            }
            ThingDeviceStateEnum.DEVICE_PROCESS_STATE -> {
                holder.tvMessage.text = getString(R.string.thing_activator_pairing_device_pending)
                holder.tvMessage.setTextColor(ContextCompat.getColor(mContext, ThemeR.color.thing_theme_color_b3_n3))
            }
            ThingDeviceStateEnum.DEVICE_PROCESSING_STATE -> {

                // Checked in order: the 4G first-activation text comes first, then the wired text
                // for devices whose supported types include BLE_WIRED and that do not use BLE
                // Wi-Fi, then the generic adding text.
                if (itemData.is4GFirstActivating()){
                    holder.tvMessage.text = getString(R.string.thing_activator_pairing_4g_device_adding)
                }else if (itemData.scanDeviceBean.supprotActivatorTypeList.contains(ThingDeviceActiveModeEnum.BLE_WIRED) && !itemData.isBleWiredDeviceUseBleWifi()){
                    holder.tvMessage.text = getString(R.string.activator_ble_wired_device_adding)
                }else{
                    holder.tvMessage.text = getString(R.string.thing_activator_pairing_device_adding)
                }
                holder.tvMessage.setTextColor(ContextCompat.getColor(mContext, ThemeR.color.thing_theme_color_b3_n3))
            }
            ThingDeviceStateEnum.DEVICE_COMPLETE_STATE -> {
                holder.tvMessage.text = getString(R.string.thing_activator_pairing_device_added)
                holder.tvMessage.setTextColor(ContextCompat.getColor(mContext, ThemeR.color.thing_theme_color_b3_n3))
            }
            ThingDeviceStateEnum.DEVICE_RETRY_STATE -> {
                holder.tvMessage.text = itemData.errorMsg
                holder.tvMessage.setTextColor(ContextCompat.getColor(mContext, ThemeR.color.thing_theme_color_m2))
            }
            ThingDeviceStateEnum.WARNING_STATE -> {
                holder.tvMessage.text = getString(R.string.reset_device_close_phone)
                holder.tvMessage.setTextColor(ContextCompat.getColor(mContext, ThemeR.color.thing_theme_color_b3_n3))
            }
            ThingDeviceStateEnum.DEVICE_LOADING_STATE -> {
                // A loading device that needs Wi-Fi shows the Wi-Fi query tip; any other loading
                // device shows the generic adding text.
                holder.tvMessage.text = if(itemData.isNeedWifiDevice()){
                    getString(R.string.activator_query_wifi_tip)
                }else{

                    getString(R.string.thing_activator_pairing_device_adding)
                }
                holder.tvMessage.setTextColor(ContextCompat.getColor(mContext, ThemeR.color.thing_theme_color_b3_n3))
            }

            ThingDeviceStateEnum.DEVICE_WIFI_RETRY_STATE -> {
                holder.tvMessage.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        ThemeR.color.thing_theme_color_b3_n3
                    )
                )
                holder.tvMessage.text = getString(R.string.reinput_wifi_info)
            }

            else -> {
                // Any state not listed above shows the will-add text.
                holder.tvMessage.text = getString(R.string.thing_activator_pairing_device_will_add)
                holder.tvMessage.setTextColor(ContextCompat.getColor(mContext, ThemeR.color.thing_theme_color_b3_n3))
            }
        }

        // Replaced on every bind and closing over this bind's itemData, so clicks on a recycled
        // row report the bean it shows now.
        holder.deviceStateView.setOnDeviceStateClickListener(object : ThingDeviceStateView.DeviceStateClickListener{
            override fun onAddDeviceClick() {
                mDeviceItemListener?.activeClick(itemData)
            }

            override fun onCancelClick() {
                mDeviceItemListener?.cancelClick(itemData)
            }

            override fun onEditInfoClick() {
                mDeviceItemListener?.onEditInfoClick(itemData)
            }

            override fun onFailClick() {
                mDeviceItemListener?.failureClick(itemData)
            }

            override fun onRetryClick() {
                mDeviceItemListener?.retryClick(itemData)
            }

            override fun onScanDeviceQRCodeClick() {
                mDeviceItemListener?.scanClick(itemData)
            }

        })

        // Like the click listener, the timeout callback reports the bean bound last.
        holder.deviceStateView.setOnDeviceTimeOutListener(object : ThingDeviceStateView.DeviceTimeOutListener{
            override fun onTimeOut() {
                mDeviceItemListener?.itemTimeOut(itemData)
            }

        })
    }


    /**
     * 绑定NornalTitle
     */
    private fun onBindNormalTitleView(holder: NormalTitleItemViewHolder) {
        // Counts rows that are neither active-success nor failed; the format string puts this
        // number into the title.
        val normalCount =
            mDataList.filter { !it.isActiveSuccess() && it.deviceState != ThingDeviceStateEnum.DEVICE_FAIL_STATE }.size

        holder.tvTitle.text = String.format(
            getString(R.string.thing_activator_pairing_search_device_title),
            normalCount
        )

        // isShowAllActiveBtn only sets the flag, so the button changes the next time this title
        // row is bound.
        if (isShowAllActive) {
            holder.tvAddAll.visibility = View.VISIBLE
        } else {
            holder.tvAddAll.visibility = View.GONE
        }

        // The loading animation is started only while scanning; otherwise the view is hidden.
        holder.loadingView.visibility = if (isScannning) {
            holder.loadingView.playAnimation()
            View.VISIBLE
        } else {
            View.GONE
        }

        // The whole title is hidden once scanning has stopped and every device row counted by
        // getAllDataSize is a success; for example three device rows all successful gives 3 == 3
        // and GONE, and an empty list gives 0 == 0 and also GONE.
        holder.mRootView.visibility = if (!isScannning && mDataList.filter { it.isActiveSuccess() }.let { it.size == this@SearchDeviceListAdapter.getAllDataSize() }) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // 设置全部激活
        holder.tvAddAll.setOnClickListener {
            mDeviceItemListener?.addAllClick()
        }


    }

    private fun onBindPairingAssistantEntry(holder: PairingAssistantEntryViewHolder) {
        val assistantView = holder.entryView
        // The root is looked up by id in the entry widget and may be absent, hence the safe call.
        val rootLayout = assistantView.findViewById<View>(UiKitR.id.llPairingAssistantRoot)
        rootLayout?.setBackgroundResource(R.drawable.activator_background_device_item)

        // Picks the first normal device row in failure or retry state whose pid is supported; a
        // null pid is checked as an empty string.
        val failItem = mDataList.firstOrNull { dataItem ->
            val isFailOrRetry = dataItem.isFailure() || dataItem.isRetryState()
            val isDeviceItem = dataItem.deviceItemType == ThingDisplayActiveBean.DeviceItemType.NORMAL_ITEM_TYPE
            isFailOrRetry && isDeviceItem && 
            PairingAssistantDisplayHelper.isSupportedPid(dataItem.scanDeviceBean?.pid ?: "")
        }

        // With no matching row the source gets an empty name and pid; the controller is attached
        // again on every bind.
        val source = PairingAssistantSource.SearchResultFailure(
            failItem?.deviceName ?: "",
            failItem?.scanDeviceBean?.pid ?: ""
        )
        pairingAssistantController.attach(assistantView, source)
    }

    /**
     * 绑定added devices
     */
    private fun onBindSuccessTitleView(holder: SuccessTitleItemViewHolder) {

        // The count comes from scanning the whole list on each bind, so refreshTitle must be
        // called after successes change.
        holder.tvTitle.text = String.format(
            getString(R.string.thing_activator_pairing_device_success_title),
            getSuccessDeviceItem()
        )

    }

    /**
     * Only the first row of the given type is notified, and if no row has that type nothing
     * happens.
     */
    private fun refreshTitle(itemType: ThingDisplayActiveBean.DeviceItemType) {
        mDataList.forEachIndexed { index, it ->
            if (it.deviceItemType == itemType) {
                notifyItemChanged(index)
                return
            }
        }
    }

    private fun setDeviceRoomName(itemBean: ThingDisplayActiveBean) {
        // The room name is filled in only when a current room id is set (greater than 0) and the
        // bean has none yet; the first room with that id wins, and with no match the bean is left
        // unchanged.
        val roomId = ActivatorContext.mCurrentRoomId
        if (roomId > 0 && itemBean.deviceRoomName.isNullOrEmpty()) {
            logd("setDeviceRoomName: roomId:$roomId")
            val room = getRoomList().firstOrNull {
                it.bean.id == roomId
            }
            if (room != null) {
                itemBean.deviceRoomName = room.bean.name
            }
        } else {
            logd("setDeviceRoomName: roomId:0")
        }
    }

    fun addData(data: ThingDisplayActiveBean) {
        // Any row with the same uniqueId makes the whole call return (non-local return from the
        // inline onEach), so a device is never listed twice.
        mDataList.onEach {
            if (TextUtils.equals(it.uniqueId, data.uniqueId)) {
                d("same device add in list , ${data.deviceName}")
                return
            }
        }
        // While the flag is false, an existing normal title row found in the list means the device
        // is just appended after it; the flag is not set on that path, so the scan repeats on
        // later adds.
        if (!isShowNormalTitle) {
            mDataList.forEachIndexed {  _, mData ->
                if (mData.deviceItemType == ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE) {
                    mDataList.add(data)
                    notifyItemInserted(mDataList.size - 1)
                    refreshTitle(ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE)
                    return
                }
            }

            // With no title yet, one is appended before the device, for example an empty list
            // becomes [normal title, A] with two inserts at positions 0 and 1.
            isShowNormalTitle = true

            val title = ThingDisplayActiveBean(ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE)

            mDataList.add(title)

            notifyItemInserted(mDataList.size - 1)
        }

        // New devices always go to the end, and the title is rebound so its count includes them.
        mDataList.add(data)
        notifyItemInserted(mDataList.size - 1)

        refreshTitle(ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE)
    }

    /**
     * Toggled only through isShowAllActiveBtn and read when the normal title binds.
     */
    private var isShowAllActive = false

    /**
     * Set once addData appends a normal title itself.
     */
    private var isShowNormalTitle = false

    /**
     * Toggled by scanStateChanged and read by the normal title binder.
     */
    private var isScannning = false

    fun getAllDataSize(): Int {
        // Counts only real device rows by leaving out the three title and entry row types.
        return mDataList.filter {
            it.deviceItemType != ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE
                    && it.deviceItemType != ThingDisplayActiveBean.DeviceItemType.SUCCESS_TITLE_ITEM_TYPE
                    && it.deviceItemType != ThingDisplayActiveBean.DeviceItemType.PAIRING_ASSISTANT_ENTRY_ITEM_TYPE
        }.size
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The item type's itemType value is the view type, and onCreateViewHolder and
        // onBindViewHolder both switch on it.
        return mDataList[position].deviceItemType.itemType
    }

    /**
     * 是否显示全部激活按钮
     */
    fun isShowAllActiveBtn(isShown: Boolean) {
        this.isShowAllActive = isShown
    }

    fun itemInfoChanged(bean: ThingDisplayActiveBean){
        // Finds the row by equals; the caller is expected to pass a bean already in the list.
        notifyItemChanged(mDataList.indexOf(bean))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemData = mDataList[position]
        // A view type matching none of these branches is left unbound.
        when (getItemViewType(position)) {
            ThingDisplayActiveBean.DeviceItemType.NORMAL_ITEM_TYPE.itemType -> {
                onBindNormalStatus(holder as DeviceItemViewHolder, itemData)
            }

            ThingDisplayActiveBean.DeviceItemType.SUCCESS_TITLE_ITEM_TYPE.itemType -> {
                onBindSuccessTitleView(holder as SuccessTitleItemViewHolder)
            }

            ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE.itemType -> {
                onBindNormalTitleView(holder as NormalTitleItemViewHolder)
            }

            ThingDisplayActiveBean.DeviceItemType.PAIRING_ASSISTANT_ENTRY_ITEM_TYPE.itemType -> {
                onBindPairingAssistantEntry(holder as PairingAssistantEntryViewHolder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE.itemType -> {
                val binding = ActivatorItemDeviceNormalTitleBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                NormalTitleItemViewHolder(binding)
            }

            ThingDisplayActiveBean.DeviceItemType.SUCCESS_TITLE_ITEM_TYPE.itemType -> {
                val binding = ActivatorItemDeviceSuccessTitleBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                SuccessTitleItemViewHolder(binding)
            }

            ThingDisplayActiveBean.DeviceItemType.PAIRING_ASSISTANT_ENTRY_ITEM_TYPE.itemType -> {
                val binding = ActivatorItemPairingAssistantEntryBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                PairingAssistantEntryViewHolder(binding)
            }

            else -> {
                // Normal device items and any view type not listed above get the device row
                // layout.
                val binding = ActivatorItemDeviceBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                DeviceItemViewHolder(binding)
            }
        }
    }

    fun scanStateChanged(isScaning: Boolean) {
        // Only the normal title reads this flag, so only that row is rebound.
        isScannning = isScaning
        refreshTitle(ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE)
    }

    fun setOnDeviceItemListener(listener: OnDeviceItemListener) {
        mDeviceItemListener = listener
    }

    @MainThread
    fun setPairingAssistantVisible(visible: Boolean) {
        // Off the main thread the call is re-posted and returns at once, so the list edits and
        // notify calls below always happen on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            logw("setPairingAssistantVisible called from non-main thread, post to main")
            mainHandler.post { setPairingAssistantVisible(visible) }
            return
        }
        val oldIndex = mDataList.indexOfFirst { 
            it.deviceItemType == ThingDisplayActiveBean.DeviceItemType.PAIRING_ASSISTANT_ENTRY_ITEM_TYPE 
        }
        
        // The target is worked out on a copy without the entry, so it does not depend on where the
        // entry sits now; with no entry the live list is passed as it is.
        val listWithoutAssistant = if (oldIndex >= 0) {
            mDataList.toMutableList().apply { removeAt(oldIndex) }
        } else {
            mDataList
        }
        val targetIndex = if (visible) {
            PairingAssistantInsertPositionResolver.computeInsertPos(listWithoutAssistant)
        } else {
            -1
        }
        // When the entry already sits at the target index it is left in place instead of being
        // removed and inserted again.
        if (visible && oldIndex >= 0 && oldIndex == targetIndex) {
            return
        }

        // The old entry is removed first; since the target was computed on a list without it, the
        // index is still correct after the removal.
        if (oldIndex >= 0) {
            mDataList.removeAt(oldIndex)
            notifyItemRemoved(oldIndex)
        }
        
        if (visible) {
            // A negative target means the resolver found no place, so the entry ends up removed
            // and not reinserted.
            if (targetIndex < 0) {
                logd("setPairingAssistantVisible: no valid anchor, skip insert")
                return
            }
            val assistantItem = ThingDisplayActiveBean(
                ThingDisplayActiveBean.DeviceItemType.PAIRING_ASSISTANT_ENTRY_ITEM_TYPE
            )
            mDataList.add(targetIndex, assistantItem)
            notifyItemInserted(targetIndex)
            logi("PairingAssistant[Adapter] inserted at position=$targetIndex")
        }
    }

    fun startItemProgress(list: List<ThingDisplayActiveBean>, timeOut: Int) {
        // As in changeItemToState, the adapter's equal instances are changed; binding them in
        // processing state then starts the countdown timer.
        mDataList.intersect(list).onEach {
            it.run {
                deviceState = ThingDeviceStateEnum.DEVICE_PROCESSING_STATE
                // Inside run a bare timeOut resolves to the parameter, so the property is written
                // through it.
                it.timeOut = timeOut
                notifyItemChanged(mDataList.indexOf(it))
            }
        }
    }

    /**
     * 将对应设备激活成功
     */
    fun successItem(bean: ThingDisplayActiveBean) {
        // The position comes from uniqueId; a bean already successful and found after index 0 is
        // left where it is.
        val position = getPositionInList(bean)
        if(position > 0 && bean.isActiveSuccess()){
            i("${bean.deviceName} is successed!")
            return
        }

        // The state is set before the room name is filled and the row is moved.
        bean.deviceState = ThingDeviceStateEnum.DEVICE_COMPLETE_STATE
        
        logi("successItem ---- ,${position}")

        setDeviceRoomName(bean)

        // The old row is removed so the bean can be reinserted under the success title.
        if (position >= 0) {
            mDataList.removeAt(position)
            notifyItemRemoved(position)
        }


        // A success title is put at index 0 only when the first row is not one already; if the
        // removal left the list empty, neither the title nor the bean is inserted.
        if (mDataList.isNotEmpty() && mDataList[0].deviceItemType != ThingDisplayActiveBean.DeviceItemType.SUCCESS_TITLE_ITEM_TYPE) {
            mDataList.add(
                0,
                ThingDisplayActiveBean(ThingDisplayActiveBean.DeviceItemType.SUCCESS_TITLE_ITEM_TYPE)
            )
            notifyDataSetChanged()
        }

        // 成功的设备插入到成功标题下方
        if (mDataList.isNotEmpty()) {
            // Index 1 is directly below the success title, so the newest success comes first; for
            // example [success title, X, normal title, B] with B succeeding becomes [success
            // title, B, X, normal title].
            mDataList.add(1, bean)
            notifyItemInserted(1)
        }

        // Both counts change when a device moves, so both title rows are rebound.
        refreshTitle(ThingDisplayActiveBean.DeviceItemType.NORMAL_TITLE_ITEM_TYPE)
        refreshTitle(ThingDisplayActiveBean.DeviceItemType.SUCCESS_TITLE_ITEM_TYPE)
    }

    /**
     * 将对应设备激活成功
     */
    fun successItemDirect(list: List<ThingDisplayActiveBean>) {


        // A success title is always inserted at index 0 without checking for an existing one, even
        // when the passed list is empty.
        mDataList.add(
            0,
            ThingDisplayActiveBean(ThingDisplayActiveBean.DeviceItemType.SUCCESS_TITLE_ITEM_TYPE)
        )
        notifyItemInserted(0)

        list.onEach {
            setDeviceRoomName(it)
        }

        // The devices go in directly below that title, in the order given.
        mDataList.addAll(1, list)

        if (list.isNotEmpty()) {
            notifyItemRangeInserted(1, list.size)
        }
    }

    /**
     * Replaces the row found by uniqueId but sends no notify, so the new bean appears only when
     * that row is next bound; an unknown uniqueId is ignored.
     */
    fun updateDeviceInfo(bean: ThingDisplayActiveBean) {
        d("updateDeviceInfo ----- , $bean")
        val position = getPositionInList(bean)
        if (position == -1) return
        mDataList[position] = bean
    }

    /**
     * Callbacks for the device rows and the normal title; each device callback gets the bean shown
     * in the row that fired it.
     */
    interface OnDeviceItemListener {
        /**
         * 重试
         */
        fun retryClick(itemBean: ThingDisplayActiveBean)

        /**
         * 激活
         */
        fun activeClick(itemBean: ThingDisplayActiveBean)

        /**
         * 全部激活
         */
        fun addAllClick()

        /**
         * 设备失败
         */
        fun failureClick(itemBean: ThingDisplayActiveBean)

        /**
         * 配网超时
         */
        fun itemTimeOut(itemBean: ThingDisplayActiveBean)

        /**
         * 手动输入
         */
        fun manualInputClick(itemBean: ThingDisplayActiveBean)

        /**
         * Fired by the state view's cancel action.
         */
        fun cancelClick(itemBean: ThingDisplayActiveBean)

        /**
         * 前往产品使用界面
         */
        fun goProductMoreUse(successMoreInfoBean: SuccessDeviceMoreInfoBean)

        /**
         * 扫码入网
         */
        fun scanClick(itemBean: ThingDisplayActiveBean)

        /**
         * 编辑设备信息
         */
        fun onEditInfoClick(itemBean: ThingDisplayActiveBean)
    }

    /**
     * Holds the success title text only.
     */
    class SuccessTitleItemViewHolder(binding: ActivatorItemDeviceSuccessTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val tvTitle = binding.tvContent // 激活设备提示

    }

    /**
     * Holds the normal title text, the scanning animation, the add-all button and the root whose
     * visibility hides the whole title.
     */
    class NormalTitleItemViewHolder(binding: ActivatorItemDeviceNormalTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val tvTitle = binding.tvContent // 激活设备提示
        val loadingView = binding.loadingView // 加载动画
        val tvAddAll = binding.tvAddAll // 全部激活
        val mRootView = binding.mRootView

    }

    /**
     * Holds the views of one device row plus the uniqueId it last showed.
     */
    class DeviceItemViewHolder(binding: ActivatorItemDeviceBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val tvDeviceName = binding.tvName // 设备名称
        val tvMessage = binding.tvMessage // 设备信息
        val tvRoomName = binding.tvRoomName
        val deviceStateView = binding.deviceStateView
        val ivIcon = binding.ivIcon // 设备图标
        val successView = binding.successView // 添加成功标识
        val tvProductUse = binding.tvProductUse // 产品使用
        val rootView = binding.root
        /**
         * Null on a new holder, so its first bind always runs the state update and timer handling.
         */
        var boundUniqueId: String? = null

    }

    /**
     * Wraps the pairing assistant entry widget that the controller attaches to.
     */
    class PairingAssistantEntryViewHolder(
        binding: ActivatorItemPairingAssistantEntryBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val entryView = binding.viewPairingAssistantEntry
    }
}
