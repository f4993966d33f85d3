/*
 * Binds each home-screen device entry into a card row. It chooses the device image, the
 * connection, share, ring and low-battery marks, the dimmed overlay and the location label, then
 * runs a section for the deviceType: anti-lost marks and a start/stop checkbox for type 1, earbud
 * battery for type 2, and power switches for certain type 6 models. convert first resets the
 * shared views to hidden or default states, and the type-specific bind methods then show only what
 * applies, because holders are reused between rows. Switch taps end in one of three places: the
 * IFragmentDataCallBack given to setFragmentCallBack, the switchListener lambda, or a BLE frame
 * built by sendBleCommand. The shared DeviceInfoModule.isLoadData flag blocks two of the switches
 * while it is true, and convert clears it when the row at position data.size is bound.
 */
package com.ralbenia.intelligent.view.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.baseus.base.AppManager
import com.base.valvodex.map.CommonDistanceUtil
import com.base.baseus.map.model.CommonLatLng
import com.base.baseus.model.UserLoginData
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.extension.setTimerClick
import com.base.module_common.extension.toHexPadded
import com.base.module_common.manager.DeviceManager
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.model.home.HomeAllBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.EarDataResolveManager
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.ralbenia.intelligent.view.HomeFragment
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

/**
 * The constructor's layout is the default row; createBaseViewHolder replaces it with the
 * alternative layout when showType is 1.
 */
class HomeDevicesListAdapter(data: MutableList<HomeAllBean.DevicesDTO>?) :
    BaseQuickAdapter<HomeAllBean.DevicesDTO, BaseViewHolder>(R.layout.item_home_devices_adapter, data) {
    /**
     * convert creates this on its first call and reuses it for every later row; it loads the
     * generic placeholder, which is also the error image.
     */
    var placeholderOptions: RequestOptions? = null
    /**
     * Built the same way as placeholderOptions, but used only for car-record models.
     */
    var carRecordOptions: RequestOptions? = null
    /**
     * Receives container taps from convert with position layoutPosition minus one, never below 0.
     */
    var clickItemListener: ClickItemListener? = null
    /**
     * bindPsProStatus invokes this on touch-down with the device serial, the model, a fixed
     * ctrlType of 9, a value of 2 and the requested state; the adapter does not toggle the
     * checkbox itself.
     */
    var switchListener: ((sn:String,model:String,ctrlType:Int,value:Int,turnOn:Boolean) -> Unit)? = null
    /**
     * Set through setFragmentCallBack and notified by the type 1 switch; while it is null, a
     * toggle only changes the checkbox.
     */
    private var callBack: IFragmentDataCallBack? = null
    private var fragment: HomeFragment? = null
    /**
     * 1：item_home_devices_adapter_new     2：item_home_devices_adapter
     */
    private var showType = 2

    /**
     * Implemented by the host to handle a tap on a row's container view.
     */
    interface ClickItemListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
    }
    /**
     * Returns true only when some entry is checked ("1"), the current time lies between its start
     * and end, and isWithinRadius returns exactly true. A null result from isWithinRadius counts
     * as outside. A null or empty list gives false.
     */
    private fun isInNoDisturbTime(arg: HomeAllBean.ParamsDevice): Boolean {
        arg.noDisturb?.let { list ->
            if (list.size > 0) {
                // Returns on the first matching entry, so later entries are not examined.
                for (item in list) {
                    if ("1" == item.checked) {
                        if (DateTimeUtil.isNowBetween(
                                item.startTime,
                                item.endTime
                            )
                        ) {
                            if (isWithinRadius(item) == true) return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * is now in circle
     */
    private fun isWithinRadius(noDisturbDTO: HomeAllBean.ParamsDevice.NoDisturbDTO): Boolean? {
        // The distance between this point and the no-disturb centre is nullable, and a null
        // distance makes the method return null rather than false.
        val currentLatLng: CommonLatLng? = DeviceInfoModule.mCurrentLatLng
        // Coordinates that fail to parse become null and are passed to CommonLatLng as null.
        val lat = noDisturbDTO.latitude.toDoubleOrNull()
        val lon = noDisturbDTO.longitude.toDoubleOrNull()
        val noDisturbLatLng = CommonLatLng(lat, lon)
        val noDisturbDistance = CommonDistanceUtil.getDistance(currentLatLng, noDisturbLatLng)
        val noDisturbRadius = noDisturbDTO.radius.toDoubleOrNull()
        if (noDisturbDistance == null || noDisturbRadius == null) return null
        // A radius of exactly 0 is treated as 100. Example: radius "0" with distance 80 gives
        // true; radius "50" with distance 80 gives false.
        return noDisturbDistance <= if (noDisturbRadius == 0.0) 100.0 else noDisturbRadius
    }

    /**
     * Concatenates a fixed prefix, "10", the code, the fixed fields "0001" and "0201", and then
     * the data. EnergyStorageUtil.appendCrc returns the string with a checksum added, which is
     * converted to bytes and sent to the device addressed by sn.
     */
    private fun sendBleCommand(sn: String, code: String, data: String) {
        val builder = StringBuffer("9AAA")
        builder.append("10").append(code).append("0001").append("0201").append(data)
        val crc = EnergyStorageUtil.appendCrc(builder.toString())
        val command = BleUtils.hexToBytes(crc)
        Ble.getInstance().sendData(command, sn)
    }

    /**
     * Returns the same value that getDefItemViewType reports for every row.
     */
    fun getViewType(): Int {
        return showType
    }

    /**
     * Returns the url of the first entry whose color equals curColor, or the first entry's url
     * when none match, or "" for a null or empty list. Example: colors [3, 5] with curColor 5 give
     * the second url; curColor 7 gives the first.
     */
    fun getColorUrl(colorList: List<HomeAllBean.ColorObj>?, curColor: Int): String {
        if (colorList.isNullOrEmpty()) return ""
        var needColorUrl = colorList[0].url
        for (obj in colorList) {
            if (obj.color == curColor) {
                needColorUrl = obj.url
                break
            }
        }
        return needColorUrl
    }

    /**
     * Gives how far the group number exceeds the current number; equal values or a difference
     * below 1 give empty text. Example: current 2 and group 5 give "3"; current 5 and group 2 give
     * "".
     */
    fun getNgrDiffText(curNrgNum: Int, ngrGroupNum: Int): String {
        if (curNrgNum == ngrGroupNum) {
            return ""
        } else {
            val num = ngrGroupNum - curNrgNum
            if (num < 1) return ""
            return num.toString()
        }
    }

    // 公共：隐藏电量布局
    fun hideBatteryLayouts(holder: BaseViewHolder) {
        // convert calls this before the type-specific binds so that a reused holder does not keep
        // an earlier row's battery layout; bindEarpodBattery shows one of the two layouts again.
        holder.setGone(R.id.layout_battery, true)
        holder.setGone(R.id.layout_battery_single, true)
    }

    // 类型1：标志位和免打扰处理
    fun bindType1Marks(item: HomeAllBean.DevicesDTO, helper: BaseViewHolder) {
        // 默认隐藏共享标
        helper.getView<ImageView>(R.id.iv_share_out_mark).visibility = View.GONE
        // convert may have shown the share marks, but type 1 rows hide them and show the location
        // label that convert hid.
        helper.getView<ImageView>(R.id.iv_share_in_mark).visibility = View.GONE
        val locationLabel = helper.getView<TextView>(R.id.tv_device_location)
        locationLabel.visibility = View.VISIBLE

        // Without params the device is treated as started 0: the checkbox shows as checked and
        // needVoice is false.
        val started = if (item.params == null) 0 else item.started
        // needVoice is true when the anti-lost alarm is "1" and a no-disturb window applies now,
        // or when deviceAlarm is "0".
        val needVoice = if (item.params != null) {
            (("1" == item.params.antiLostAlarm && isInNoDisturbTime(item.params))) || ("0" == item.params.deviceAlarm)
        } else false

        // For a connected device (status 2), every bind writes one of two fixed commands chosen by
        // needVoice, followed by a second fixed command. This happens on each rebind, not only
        // when the value changes.
        if (item.status == 2) {
            val curStatusCommand = if (needVoice) "BA0401" else "BA0400"
            Ble.getInstance().sendData(BleUtils.hexToBytes(curStatusCommand), item.sn)
            Logger.d("-------------------------------- block:    sn:${item.sn} ui 1:$needVoice")
            Ble.getInstance().sendData(BleUtils.hexToBytes("BA02"), item.sn)
        }

        // The ring and low-battery marks can appear only when started is not 1.
        helper.getView<ImageView>(R.id.iv_ring_mark).visibility = if (1 == started) View.GONE else {
            if (needVoice) View.VISIBLE else View.GONE
        }
        helper.getView<ImageView>(R.id.iv_bv_mark).visibility = if (1 == started) View.GONE else {
            if (item.isLowBattery) View.VISIBLE else View.GONE
        }

        // 使用 CheckBox 表示是否启动
        val onOff = helper.getView<CheckBox>(R.id.cb_device_on_off)
        onOff.visibility = View.VISIBLE
        // The box is checked whenever started is not 1.
        onOff.isChecked = !(1 == started)
        // The listener returns true for every event, so the checkbox never toggles itself and all
        // changes below are made in code. While DeviceInfoModule.isLoadData is true, touches are
        // swallowed without any action.
        onOff.setOnTouchListener { _, event ->
            if (DeviceInfoModule.getInstance().isLoadData) {
                Logger.d("isLoadData--->" + DeviceInfoModule.getInstance().isLoadData)
                return@setOnTouchListener true
            }
            // The listener acts only on ACTION_DOWN, so one tap leads to one action.
            if (event.action == MotionEvent.ACTION_DOWN) {
                BuriedPointUtils.reportBoplostSwitch(item.model ?: "")
                if (onOff.isChecked) {
                    // 当前为勾选，表示设备正在运行，点击后弹窗，用户确定才关闭
                    BasePopWindowManager.showFullContentSinglePopup(
                        AppManager.getInstance().currentActivity(),
                        onOff.context.getString(R.string.is_stop_device),
                        null,
                        onOff.context.getString(R.string.str_cancel),
                        onOff.context.getString(R.string.str_sure)
                    ) {
                        // Runs only after the user confirms. The position is layoutPosition minus
                        // one, the same offset convert uses for clicks.
                        onOff.isChecked = false
                        // 通知更新数据，传入 status 为 1（关闭）
                        callBack?.onStatusChanged(helper.layoutPosition - 1, 1)
                    }
                } else {
                    // 当前为未勾选，点击表示设备原本已关闭，立即回调切换到打开状态
                    onOff.isChecked = true
                    // Opening needs no confirmation and reports status 0 at once.
                    callBack?.onStatusChanged(helper.layoutPosition - 1, 0)
                }
            }
            true
        }

    }


    // BS-GaN240 状态处理
    fun bindGan240Status(item: HomeAllBean.DevicesDTO, helper: BaseViewHolder) {
        // The switch is visible only for connected devices, and its checked state mirrors
        // isTurnOn.
        val statusCb = helper.getView<CheckBox>(R.id.cb_device_on_off)
        Logger.d("HomeDevicesListAdaptersetBs240Status--->isTurnOn ${item.isTurnOn}")
        statusCb.visibility = if (item.status == 2) View.VISIBLE else View.GONE
        statusCb.isChecked = item.isTurnOn
        // All events are consumed, so the checked state changes only when the item is bound again
        // with a new isTurnOn. Unlike the other two switches, this one has no isLoadData guard.
        statusCb.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                BuriedPointUtils.reportBoplostSwitch(item.model ?: "")
                if (statusCb.isChecked) {
                    // 关闭设备需要弹窗确认
                    PopWindowControllerManager.showTwoTextButtonPopWindow(
                        AppManager.getInstance().currentActivity(),
                        statusCb.resources.getText(R.string.str_bs_gan_shutdown_title).toString(),
                        statusCb.resources.getText(R.string.str_bs_gan_shutdown_tip).toString()
                    ) {
                        // Both branches send code "0012" through sendBleCommand and differ only in
                        // the data value: 63 after a confirmed shutdown, and 0 to turn the device
                        // on.
                        sendBleCommand(item.sn, "0012", (63).toHexPadded(4))
                    }
                } else {
                    // 直接打开
                    sendBleCommand(item.sn, "0012", (0).toHexPadded(4))
                }
            }
            true
        }
    }

    /**
     * Type 1 toggles can report changes only after this call; the fragment reference is stored
     * alongside the callback.
     */
    fun setFragmentCallBack(cb: IFragmentDataCallBack?, fragment: HomeFragment) {
        this.callBack = cb
        this.fragment = fragment
    }

    /**
     * position is the row's layoutPosition minus one; bindType1Marks sends status 1 to stop and 0
     * to start.
     */
    interface IFragmentDataCallBack {
        fun onStatusChanged(position: Int, status: Int)
    }

    // PS Pro 状态处理
    fun bindPsProStatus(item: HomeAllBean.DevicesDTO, helper: BaseViewHolder) {
        // The switch is visible only while connected; it is checked only when powerOn is exactly
        // true, so null counts as off.
        val statusCb = helper.getView<CheckBox>(R.id.cb_device_on_off)
        statusCb.visibility = if (item.status == 2) View.VISIBLE else View.GONE
        statusCb.isChecked = item.powerOn == true
        Logger.d("----------------12: ${statusCb.isChecked}")
        statusCb.setOnTouchListener { _, event ->
            if (DeviceInfoModule.getInstance().isLoadData) {
                Logger.d("isLoadData--->" + DeviceInfoModule.getInstance().isLoadData)
                return@setOnTouchListener true
            }
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Passes serial rather than sn. The requested state is the opposite of the current
                // checked state, and the checkbox is left for a later rebind to update.
                switchListener?.invoke(item.serial, item.model, 9, 2, !(statusCb.isChecked))
            }
            true
        }
    }

    /**
     * createBaseViewHolder reads this value, so only holders created after the change get the
     * other layout.
     */
    fun setViewType(viewType: Int) {
        showType = viewType
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        Logger.d("createBaseViewHolder show type is $showType")
        // When showType is 1, the given view is discarded and the alternative layout is inflated
        // without a parent; otherwise the view from the constructor's layout is kept.
        val currentView = if (showType == 1) {
            LayoutInflater.from(context).inflate(R.layout.item_home_devices_adapter_new, null, false)
        } else {
            view
        }
        return super.createBaseViewHolder(currentView)
    }

    /**
     * Every row reports the same view type, equal to showType.
     */
    override fun getDefItemViewType(position: Int): Int {
        return showType
    }

    // 耳机设备电量处理
    fun bindEarpodBattery(item: HomeAllBean.DevicesDTO, helper: BaseViewHolder) {
        // When the battery text is empty or the device is not connected, the item's own
        // earpodBattery is cleared and nothing is shown, because convert has already hidden both
        // layouts.
        if (TextUtils.isEmpty(item.earpodBattery) || item.status != 2) {
            item.earpodBattery = null
            return
        }

        val earpodBattery = item.earpodBattery
        // The text is expected as "left-right". Both values are parsed before any view changes, so
        // a missing part or a non-number throws, is logged in the catch, and leaves the layouts
        // hidden.
        val list = earpodBattery.split("-")
        try {
            val leftBattery = list[0].toInt()
            val rightBattery = list[1].toInt()
            // Dual models show each ear separately. A side at 0 or below hides its text and icon,
            // and 10 or below uses red text and the low icon. Example "80-5": left shows 80% in
            // black with the normal icon; right shows 5% in red with the low icon.
            if (DeviceManager.isDualBatteryEarphone(item.model)) {
                helper.setVisible(R.id.layout_battery, true)
                // 左耳
                helper.setGone(R.id.tv_battery_left, leftBattery <= 0)
                helper.setGone(R.id.iv_left_battery_icon, leftBattery <= 0)
                helper.getView<TextView>(R.id.tv_battery_left).text = "$leftBattery%"
                helper.getView<TextView>(R.id.tv_battery_left).setTextColor(
                    context.getColor(if (leftBattery > 10) R.color.c_000000 else R.color.c_ea2424)
                )
                helper.getView<ImageView>(R.id.iv_left_battery_icon).setImageResource(
                    if (leftBattery > 10) R.mipmap.icon_left_battery_normal else R.mipmap.icon_left_battery_low
                )
                // 右耳
                helper.setGone(R.id.tv_battery_right, rightBattery <= 0)
                helper.setGone(R.id.iv_right_battery_icon, rightBattery <= 0)
                helper.getView<TextView>(R.id.tv_battery_right).text = "$rightBattery%"
                helper.getView<TextView>(R.id.tv_battery_right).setTextColor(
                    context.getColor(if (rightBattery > 10) R.color.c_000000 else R.color.c_ea2424)
                )
                helper.getView<ImageView>(R.id.iv_right_battery_icon).setImageResource(
                    if (rightBattery > 10) R.mipmap.icon_right_battery_normal else R.mipmap.icon_right_battery_low
                )
            } else {
                helper.setVisible(R.id.layout_battery_single, true)
                // The single display uses the larger side. Example "0-45" gives 45% with black
                // text and the normal icon.
                val currentBattery = leftBattery.coerceAtLeast(rightBattery)
                helper.setGone(R.id.tv_battery_single, currentBattery <= 0)
                helper.setGone(R.id.iv_single_battery_icon, currentBattery <= 0)
                helper.getView<TextView>(R.id.tv_battery_single).text = "$currentBattery%"
                helper.getView<TextView>(R.id.tv_battery_single).setTextColor(
                    context.getColor(if (currentBattery > 10) R.color.c_000000 else R.color.c_ea2424)
                )
                val imageView = helper.getView<ImageView>(R.id.iv_single_battery_icon)
                // Some models reuse the right-ear icons for the single reading.
                if (DeviceManager.usesRightBatteryIcon(item.model)) {
                    // 用右耳的图标
                    imageView.setImageResource(
                        if (currentBattery > 10) R.mipmap.icon_right_battery_normal else R.mipmap.icon_right_battery_low
                    )
                } else {
                    imageView.setImageResource(
                        if (currentBattery > 10) R.mipmap.icon_single_battery_normal else R.mipmap.icon_single_battery_low
                    )
                }
            }
        } catch (e: Exception) {
            // The exception is only logged; no view state is rolled back.
            Logger.d("setEarpodBatteryStatue method exception ${e.message}")
        }
    }

    /**
     * The Glide option sets are created once, then the click is wired, the image is chosen, and
     * every shared mark is reset before the deviceType binds run.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: HomeAllBean.DevicesDTO) {
        if (placeholderOptions == null) {
            placeholderOptions = RequestOptions()
                .placeholder(R.mipmap.icon_home_devices_place_holder)
                .error(R.mipmap.icon_home_devices_place_holder)
        }
        if (carRecordOptions == null) {
            carRecordOptions = RequestOptions()
                .placeholder(R.mipmap.pic_car_record)
                .error(R.mipmap.pic_car_record)
        }
        val containerView = helper.getView<View>(R.id.sdy_container)
        // The reported position is layoutPosition minus one, clamped at 0: layoutPosition 0
        // reports 0, and 3 reports 2.
        containerView.setTimerClick { clickedView: View ->
            clickItemListener?.onItemClick(
                this,
                clickedView,
                (helper.layoutPosition - 1).coerceAtLeast(0)
            )
        }

        val ivItem = helper.getView<ImageView>(R.id.iv_item)
        //Load the device image
        if (item?.model != null && CarUtils.isCarRecordModel(item.model)) {
            Glide.with(context).load(item?.deviceImgUrl).apply(carRecordOptions!!).into(ivItem)
        } else if (DeviceManager.hasEarColorImage(item?.model)) {
            var earColorUrl = ""
            item?.sn?.let {
                earColorUrl = EarDataResolveManager.getCurEarColorUrl(it) ?: ""
                Logger.d("BsGanHomeAdapter getCurEarColorUrl imgUrl $earColorUrl")
                if (TextUtils.isEmpty(earColorUrl)) {
                    Glide.with(context).load(item?.deviceImgUrl).apply(placeholderOptions!!).into(ivItem)
                } else {
                    Glide.with(context).load(earColorUrl).apply(placeholderOptions!!).into(ivItem)
                }
            } ?: let {
                Glide.with(context).load(item?.deviceImgUrl).apply(placeholderOptions!!).into(ivItem)
            }
        } else if (DeviceManager.hasColorImageList(item?.model)) {
            if (UserLoginData.isVisitorLogin()) {
                Glide.with(context)
                    .load(getColorUrl(item?.colorObjList, item?.smallColor ?: 0))
                    .apply(placeholderOptions!!).into(ivItem)
            } else {
                Glide.with(context).load(item?.deviceImgUrl).apply(placeholderOptions!!).into(ivItem)
            }
        } else {
            Glide.with(context).load(item?.deviceImgUrl).apply(placeholderOptions!!).into(ivItem)
        }
        // Type 1 rows get a dp6 bottom margin under the name block; all other rows get dp12.
        val bottomSpace =
            ContextCompatUtils.getDimensionPixelSize(if (item?.deviceType == 1) R.dimen.dp6 else R.dimen.dp12)
        val layoutName = helper.getView<LinearLayout>(R.id.layout_name)
        val layoutParams = layoutName.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, bottomSpace)
        layoutName.layoutParams = layoutParams

        val ivDeviceStatus = helper.getView<ImageView>(R.id.iv_connect_mark)
        // Throughout convert, "connected" means status == 2. For models that support net-online, a
        // disconnected device with netOnLineStatus 2 switches to the net-online icon in place of
        // the selector's disabled look.
        if (DeviceManager.isNetConnectDevice(item?.model) || CarUtils.isCarRecordModel(item?.model)) {
            ivDeviceStatus.isEnabled = (item != null && item.status == 2)
            ivDeviceStatus.setImageResource(R.drawable.home_item_net_connect_selector)
        } else {
            ivDeviceStatus.setImageResource(R.drawable.home_item_connect_selector)
            if (DeviceManager.supportsNetOnline(item?.model)) {
                ivDeviceStatus.isEnabled = (item != null && item.status == 2)
                if (!ivDeviceStatus.isEnabled && item != null && item.netOnLineStatus == 2) {
                    ivDeviceStatus.setImageResource(R.mipmap.icon_device_net_online)
                }
            } else {
                ivDeviceStatus.isEnabled = (item != null && item.status == 2)
            }
        }
        val blurredMark = helper.getView<View>(R.id.view_blurred)
        // The overlay covers disconnected rows, except net-online models that report
        // netOnLineStatus 2.
        blurredMark.visibility = if (item != null && item.status == 2) View.GONE else View.VISIBLE
        if (DeviceManager.supportsNetOnline(item?.model)) {
            if (blurredMark.visibility == View.VISIBLE) {
                blurredMark.visibility = if (item != null && item.netOnLineStatus == 2) View.GONE else View.VISIBLE
            }
        }

        val shareOutMark = helper.getView<ImageView>(R.id.iv_share_out_mark)
        // Share-out shows when shared is not 1 and there is at least one account; share-in shows
        // only when shared is 1. The enabled look of both follows status, or netOnLineStatus for
        // net-online models.
        shareOutMark.visibility = if (item == null || item.shared == 1 || (item.accounts == null || item.accounts.size == 0)) View.GONE else View.VISIBLE
        shareOutMark.isEnabled = (item != null && item.status == 2)
        if (DeviceManager.supportsNetOnline(item?.model)) {
            if (!shareOutMark.isEnabled) {
                shareOutMark.isEnabled = (item != null && item.netOnLineStatus == 2)
            }
        }
        val shareInMark = helper.getView<ImageView>(R.id.iv_share_in_mark)
        shareInMark.visibility = if (item == null) View.GONE else {
            if (item.shared == 1) View.VISIBLE else View.GONE
        }
        shareInMark.isEnabled = (item != null && item.status == 2)
        if (DeviceManager.supportsNetOnline(item?.model)) {
            if (!shareInMark.isEnabled) {
                shareInMark.isEnabled = (item != null && item.netOnLineStatus == 2)
            }
        }
        // The ring and low-battery marks start hidden here; only bindType1Marks can show them.
        val ivRingMark = helper.getView<ImageView>(R.id.iv_ring_mark)
        ivRingMark.visibility = View.GONE
        ivRingMark.isEnabled = (item != null && item.status == 2)
        val ivBvMark = helper.getView<ImageView>(R.id.iv_bv_mark)
        ivBvMark.visibility = View.GONE
        ivBvMark.isEnabled = (item != null && item.status == 2)
        val ngrPo = helper.getView<TextView>(R.id.tv_ngr_po)
        // The group badge needs poStatus > 0, ngrNumber > 0 and a connected device. Equal
        // ngrNumber and ngrGroupNum select the master background, otherwise the follow background.
        // Example: ngrNumber 2 and group 4 give the follow background with text "2".
        ngrPo.visibility = if ((item?.poStatus ?: 0) > 0 && (item?.ngrNumber ?: -1) > 0 && (item != null && item.status == 2)) View.VISIBLE else View.GONE
        if (ngrPo.visibility == View.VISIBLE) {
            ngrPo.setBackgroundResource(
                if (item != null && item.ngrNumber == item.ngrGroupNum) R.mipmap.ic_ngr_master_small
                else R.mipmap.ic_ngr_follow_small
            )
            ngrPo.text = if (item != null && item.ngrNumber > 0) getNgrDiffText(item.ngrNumber, item.ngrGroupNum) else ""
        }
        // The switch starts hidden; bindType1Marks, bindGan240Status and bindPsProStatus set its
        // visibility again.
        val cbSdo = helper.getView<CheckBox>(R.id.cb_device_on_off)
        cbSdo.visibility = View.GONE
        helper.getView<TextView>(R.id.tv_device_name).text = item?.name ?: ""
        val locationLabel = helper.getView<TextView>(R.id.tv_device_location)
        locationLabel.visibility = View.GONE
        locationLabel.isEnabled = (item != null && item.status == 2)
        // Falls back to DeviceInfoModule's current address when position is null.
        locationLabel.text = item?.position ?: DeviceInfoModule.mCurrentAddr
        hideBatteryLayouts(helper)
        // Types 1 and 2 go to their own binds. Type 6 is handled only for the listed model
        // strings, and other type 6 models keep the hidden switch.
        if (item?.deviceType == 1) {
            bindType1Marks(item, helper)
        } else if (item?.deviceType == 2) {
            bindEarpodBattery(item, helper)
        } else if (item?.deviceType == 6) {
            when (item.model) {
                "Valvodex-PS1 Pro", "Valvodex-PS2 Pro", "Valvodex-PS3 Pro" -> bindPsProStatus(item, helper)
                "BS-GaN240" -> bindGan240Status(item, helper)
            }
        }
        // Binding the row whose layoutPosition equals data.size clears isLoadData, which
        // re-enables the switches in bindType1Marks and bindPsProStatus that ignore touches while
        // the flag is true.
        if (helper.layoutPosition == data.size) {
            Logger.d("set_isloaddata--->" + helper.layoutPosition + "--" + data.size)
            DeviceInfoModule.getInstance().isLoadData = false
        }
    }
}
