/*
 * Binds each home-screen device entry into one list row, and the entry's deviceType decides what
 * the row shows. Type 1 rows get a tracking switch. Its touches are intercepted and turned into
 * start or stop requests for the callback stored by setCallBack. Each type 1 bind also sends a
 * Bluetooth write to the device's serial number, and which bytes it sends depends on whether a
 * no-disturb rule applies now. Types 2, 3 and 4 show a connected or disconnected label and a
 * sharing icon. The no-disturb check combines the enabled flag, the current time window, and the
 * distance from DeviceInfoModule's current position to the stored location.
 */
package com.ralbenia.intelligent.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.base.baseus.base.AppManager
import com.base.valvodex.map.CommonDistanceUtil
import com.base.baseus.map.model.CommonLatLng
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.utils.DensityUtil
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.home.HomeAllBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

/**
 * One row layout serves every device type, and each branch of convert hides the views it does not
 * use. Because row views are recycled, every branch sets visibility for the views it shares with
 * the other branches.
 */
class HomeDevicesListAdapter1(list: MutableList<HomeAllBean.DevicesDTO>?, context: Context) :
    BaseQuickAdapter<HomeAllBean.DevicesDTO, BaseViewHolder>(
        layoutResId = R.layout.adapter_item_home_devices,
        data = list
    ) {
    /**
     * Receives start and stop requests from the switch. It stays null until setCallBack is called,
     * and every use goes through ?., so touches only change the switch or open the dialog when no
     * callback is set.
     */
    private var callBack: IFragmentDataCallBack? = null
    /**
     * Built on the first bind and reused by every later row, so all device images share the same
     * placeholder and error icon.
     */
    private var requestOptions: RequestOptions? = null

    /**
     * Callers pass View constants here, 8 for GONE and 0 for VISIBLE. The rlAddrStatus value is
     * applied to both the address block and the switch, and btnStatus drives the text view beside
     * the switch.
     */
    private fun setStatusVisibility(helper: BaseViewHolder?, tvStatus: Int, rlAddrStatus: Int, btnStatus: Int) {
        helper?.getView<TextView>(R.id.tv_status)?.visibility = tvStatus
        helper?.getView<RelativeLayout>(R.id.rl_addr_status)?.visibility = rlAddrStatus
        helper?.getView<SwitchButton>(R.id.sb_status)?.visibility = rlAddrStatus
        helper?.getView<TextView>(R.id.tv_btn_status)?.visibility = btnStatus
    }

    /**
     * The suppression covers the touch listener below, which consumes events without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, data: HomeAllBean.DevicesDTO) {
        if (requestOptions == null) {
            requestOptions = RequestOptions()
                .placeholder(R.mipmap.icon_home_devices_place_holder)
                .error(R.mipmap.icon_home_devices_place_holder)
        }
        helper.setText(R.id.tv_devices_name, data?.name ?: "")
        // Rows without a stored position show the shared current address from DeviceInfoModule
        // instead.
        helper.setText(R.id.tv_devices_info, data?.position ?: DeviceInfoModule.mCurrentAddr)
        val iv_item = helper.getView<ImageView>(R.id.iv_item)
        if (iv_item != null) {
            // Glide loads into the recycled ImageView with the shared options, so a failed load
            // shows the placeholder icon.
            Glide.with(context).load(data?.deviceImgUrl).apply(requestOptions!!).into(iv_item)
        }

        if (data != null && data.deviceType == 1) {
            // A row with null params counts as not started, so its switch follows status instead
            // of the stopped state.
            val started = if (data.params == null) {0} else { data.started }
            if (data.params != null) {
                // Because && binds tighter than ||, the icon shows in two cases. The first is when
                // antiLostAlarm is "1" and a no-disturb rule is active. The second is whenever
                // deviceAlarm is "0", whatever the no-disturb state.
                when {
                    ("1" == data.params.antiLostAlarm) && isNoDisturbActive(data.params) || "0" == data.params.deviceAlarm -> {
                        helper.getView<ImageView>(R.id.undisturb_iv_logo)?.visibility = View.VISIBLE
                        // The write happens on every bind, so scrolling this row back into view
                        // sends the command to the device with this sn again.
                        Ble.getInstance().write(BleUtils.hexToBytes("BA0401"), data.sn)
                    }

                    else -> {
                        helper.getView<ImageView>(R.id.undisturb_iv_logo)?.visibility = View.GONE
                        Ble.getInstance().write(BleUtils.hexToBytes("BA0400"), data.sn)
                    }
                }
                Logger.d("-------------------------------- block:    sn:${data.sn} ui 1:${isNoDisturbActive(data.params)}")
            } else {
                // Without params no rule can be checked, so the icon is hidden and the same bytes
                // as the inactive branch are written.
                helper.getView<ImageView>(R.id.undisturb_iv_logo)?.visibility = View.GONE
                Ble.getInstance().write(BleUtils.hexToBytes("BA0400"), data.sn)
                Logger.d("-------------------------------- block:    sn:${data.sn} ui 2:${data.params?.let { isNoDisturbActive(it) }}")
            }

            with(helper) {
                //设置开关状态
                setStatusVisibility(helper, 8, 0, 0)
                helper?.getView<ImageView>(R.id.share_status)?.visibility = View.GONE

                val btnStatus = helper?.getView<SwitchButton>(R.id.sb_status)
                val tvStatus = helper?.getView<TextView>(R.id.tv_btn_status)

                // The listener is replaced on every bind and captures this row's holder and data,
                // so a recycled view never acts on an earlier item.
                btnStatus?.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        when (event.action) {
                            // Only ACTION_DOWN does anything. The switch is disabled first, so a
                            // second press cannot send another request before the row is bound
                            // again.
                            MotionEvent.ACTION_DOWN -> {
                                btnStatus?.setEnabled(false)
                                BuriedPointUtils.reportBoplostSwitch((data?.model) ?: "")
                                // A checked switch asks for confirmation before stopping. Cancel
                                // re-enables the switch, while confirming leaves it disabled until
                                // the next bind resets it through setSwitchState.
                                if (btnStatus?.isChecked()!!) {
                                    PopWindowUtils.showContentWithTwoBtns(
                                        AppManager.getInstance().currentActivity(), context.getString(
                                            R.string.logout_cancel
                                        ), context.getString(R.string.logout_sure), context.getString(R.string.is_stop_device), object : ContentWithBtnPopWindow.TwoBtnClickListener {

                                            override fun onLeftBtnClick() {
                                                btnStatus?.setEnabled(true)
                                            }

                                            override fun onRightBtnClick() {
                                                // The callback gets the layout position minus one;
                                                // for example, the row at layout position 3 reports
                                                // 2.
                                                callBack?.onDeviceCommand(helper.getLayoutPosition() - 1, 1)
                                            }
                                        })
                                } else {
                                    // Starting needs no confirmation: the switch shows as checked,
                                    // with the connecting text and color, before the callback
                                    // runs.
                                    setSwitchState(
                                        helper,
                                        btnStatus,
                                        tvStatus,
                                        true,
                                        R.string.home_device_status_connecting,
                                        ContextCompat.getColor(context, R.color.c_E2C156)
                                    )
                                    callBack?.onDeviceCommand(helper.getLayoutPosition() - 1, 0)
                                }
                            }
                        }
                        // Returning true consumes every event, so the SwitchButton never toggles
                        // itself. Its state changes only through setSwitchState.
                        return true
                    }
                })

                // A started value of 1 overrides status: the switch shows unchecked with the stop
                // text. Both icons are hidden, even if the no-disturb branch above made the
                // undisturb icon visible, though the Bluetooth write has already been sent.
                if (started == 1) {
                    setSwitchState(
                        helper,
                        btnStatus,
                        tvStatus,
                        false,
                        R.string.home_devices_status_stop,
                        0
                    )
                    //电量图标，设备状态
                    helper?.getView<ImageView>(R.id.low_battery_logo)?.visibility = View.GONE
                    helper?.getView<ImageView>(R.id.undisturb_iv_logo)?.visibility = View.GONE

                } else {
                    if (data?.isLowBattery == true) {
                        helper?.getView<ImageView>(R.id.low_battery_logo)?.visibility = View.VISIBLE
                    } else {
                        helper?.getView<ImageView>(R.id.low_battery_logo)?.visibility = View.GONE
                    }
                    //设备状态
                    when (data?.status) {
                        0 -> {
                            setSwitchState(
                                helper,
                                btnStatus,
                                tvStatus,
                                true,
                                R.string.home_device_status_connecting,
                                ContextCompat.getColor(context, R.color.c_E2C156)
                            )
                        }

                        1 -> {

                            setSwitchState(
                                helper,
                                btnStatus,
                                tvStatus,
                                true,
                                R.string.home_device_status_connecting,
                                ContextCompat.getColor(context, R.color.c_E2C156)
                            )
                        }

                        2 -> {
                            setSwitchState(
                                helper,
                                btnStatus,
                                tvStatus,
                                true,
                                R.string.home_devices_status_at_work,
                                ContextCompat.getColor(context, R.color.c_1F8CE8)
                            )
                        }
                    }
                }
                // Type 1 names always keep a 45 dp end margin, converted to pixels in
                // setNameMarginEnd.
                setNameMarginEnd(helper, true, 45f)
            }
        } else if (data != null && (data.deviceType == 2 || data.deviceType == 4)) {
            Logger.d("[setHeadPhoneStatus]"+data?.model+"---"+data?.status)
            // These rows show only the plain status label, and the switch, address block and
            // switch text are hidden.
            setStatusVisibility(helper, 0, 8, 8)
            //设置上状态
            if (data?.status == 0 || data?.status == 1) {
                helper.setText(R.id.tv_status, R.string.home_devices_disconnected)
            } else if (data?.status == 2) {
                helper.setText(R.id.tv_status, R.string.home_devices_connected)
            }
            helper?.getView<ImageView>(R.id.low_battery_logo)?.visibility = View.GONE
            helper?.getView<ImageView>(R.id.undisturb_iv_logo)?.visibility = View.GONE

            // When shared is 1, the received-share icon shows. Otherwise a non-empty accounts list
            // shows the shared-out icon, and a null or empty list hides the icon and sets the name
            // margin to zero.
            if (data?.shared == 1) {
                helper.getView<ImageView>(R.id.share_status)?.visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.share_status)
                    ?.setImageResource(R.mipmap.main_receiver_share_icon)
                setNameMarginEnd(helper, true, 20f)
            } else {
                if (data?.accounts.isNullOrEmpty()) {
                    helper.getView<ImageView>(R.id.share_status)?.visibility = View.GONE
                    setNameMarginEnd(helper, false, 0f)
                } else {
                    helper.getView<ImageView>(R.id.share_status)?.visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.share_status)
                        ?.setImageResource(R.mipmap.main_share_out_icon)
                    setNameMarginEnd(helper, true, 20f)
                }
            }
        } else if (data != null && data.deviceType == 3) {
            setStatusVisibility(helper, 0, 8, 8)

            // Same status mapping as types 2 and 4: 0 and 1 read as disconnected, and 2 reads as
            // connected.
            if (data?.status == 0 || data?.status == 1) {
                helper.setText(R.id.tv_status, R.string.home_devices_disconnected)
            } else if (data?.status == 2) {
                helper.setText(R.id.tv_status, R.string.home_devices_connected)
            }
            helper?.getView<ImageView>(R.id.low_battery_logo)?.visibility = View.GONE
            helper?.getView<ImageView>(R.id.undisturb_iv_logo)?.visibility = View.GONE

            if (data?.shared == 1) {
                helper.getView<ImageView>(R.id.share_status)?.visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.share_status)
                    ?.setImageResource(R.mipmap.main_receiver_share_icon)
                setNameMarginEnd(helper, true, 20f)
            } else {
                if (data?.accounts.isNullOrEmpty()) {
                    helper.getView<ImageView>(R.id.share_status)?.visibility = View.GONE
                    setNameMarginEnd(helper, false, 0f)
                } else {
                    helper.getView<ImageView>(R.id.share_status)?.visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.share_status)
                        ?.setImageResource(R.mipmap.main_share_out_icon)
                    setNameMarginEnd(helper, true, 20f)
                }
            }
        }
        // When the layout position equals the list size, the shared isLoadData flag is reset. With
        // 5 entries, this happens when the row at layout position 5 binds.
        if (helper.layoutPosition == this.data.size) {
            Logger.d("set_isloaddata--->" + helper.layoutPosition + "--" + this.data.size)
            DeviceInfoModule.getInstance().isLoadData = false
        }
    }

    /**
     * Sets the name's end margin to i dp in pixels when b is true, or to 0 otherwise, leaving room
     * for whatever sits at the row's end.
     */
    private fun setNameMarginEnd(holder: BaseViewHolder?, b: Boolean, i: Float) {

        val tv_name = holder?.getView<TextView>(R.id.tv_devices_name)
        // The cast requires the name view to sit in a RelativeLayout. A null holder or view makes
        // the cast throw.
        val lp: RelativeLayout.LayoutParams = tv_name?.getLayoutParams() as RelativeLayout.LayoutParams
        if (b) {
            lp.setMarginEnd(DensityUtil.dp2px(context, i))
        } else {
            lp.setMarginEnd(0)
        }
        // Reassigning the params makes the view lay itself out again with the new margin.
        holder?.getView<TextView>(R.id.tv_devices_name)?.setLayoutParams(lp)
    }

    private fun setSwitchState(
        helper: BaseViewHolder?,
        btnStatus: SwitchButton?,
        tvStatus: TextView?,
        checked: Boolean,
        strId: Int,
        color:Int
    ) {
        // Re-enabling here undoes the disable done on ACTION_DOWN once the row is bound again.
        btnStatus?.setEnabled(true)
        btnStatus?.setChecked(checked)
        tvStatus?.setText(strId)
        // The check color is applied only when the switch is checked, which is why unchecked
        // callers pass 0.
        if(checked &&  btnStatus != null){
            btnStatus.setCheckColor(color)
        }
    }

    /**
     * Returns whether the current position lies within the rule's radius. It returns null when the
     * distance cannot be computed or radius is not an integer string.
     */
    private fun isWithinNoDisturbRadius(data: HomeAllBean.ParamsDevice.NoDisturbDTO): Boolean? {
        val current = DeviceInfoModule.mCurrentLatLng

        val latitude = data.latitude.toDoubleOrNull()
        val longitude = data.longitude.toDoubleOrNull()
        val distance =
            CommonDistanceUtil.getDistance(current, CommonLatLng(latitude, longitude))

        val radiusValue = data.radius.toIntOrNull()
        if (distance != null && radiusValue != null) {
            // a radius of 0 falls back to 100
            val maxDis = if (radiusValue == 0) {
                100
            } else {
                radiusValue
            }
            // For example, radius "0" with a distance of 80 gives 80 <= 100, which is true. Radius
            // "50" with the same distance gives false.
            return distance <= maxDis
        }
        return null
    }

    /**
     * 无打扰生效条件：启用天 + 启用时间 + 无打扰范围经纬度
     */
    fun isNoDisturbActive(arg: HomeAllBean.ParamsDevice): Boolean {
        // Entries are checked in order, and the first one that passes all three tests returns
        // true. A null list or no match returns false, and a null from the radius check counts as
        // no match.
        arg.noDisturb?.let { noDisturbs ->
            for (noDisturb in noDisturbs) {
                if (("1" == noDisturb.checked) &&
                    (DateTimeUtil.isNowBetween(
                        noDisturb.startTime,
                        noDisturb.endTime
                    )) &&
                    (isWithinNoDisturbRadius(noDisturb) != null) &&
                    (isWithinNoDisturbRadius(noDisturb) == true)
                ) return true
            }
        }
        return false
    }


    /**
     * Stores the reference only; it stays until replaced, and null turns switch requests into
     * no-ops.
     */
    fun setCallBack(callBack: IFragmentDataCallBack?) {
        this.callBack = callBack
    }

    /**
     * pos is the row's layout position minus one, as computed in the touch listener.
     */
    interface IFragmentDataCallBack {
        fun onDeviceCommand(pos: Int, flag: Int) //flag:0标识点击开始跟踪按钮，1标识点击停止跟踪按钮
    }
}
