/*
 * Binds earbud gesture-setting rows (double click, triple click, long click and key click),
 * showing left, right or dual-ear function names and turning row taps into events. convert colours
 * the row by whether both ears are connected, picks the title from layoutType, fills panel texts
 * through bindFunctionValues or bindNormalGesture, and then lets setLayoutVisibility narrow the
 * panels by showType. Click listeners are chosen from whichever panels end up visible, so every
 * visibility step must run before listener binding. The companion handlers post a
 * GestureClickEvent on the default EventBus when Bluetooth is enabled and both ears are connected,
 * carrying the adapter's editable flag; otherwise they show a toast.
 */
package com.ralbenia.intelligent.view.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.base.valvodex.utils.ContextUtil
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.manager.Ble
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowBean
import com.ralbenia.intelligent.utils.GestureDataResolveManager
import com.ralbenia.intelligent.view.activity.gesture.GestureShowActivity
import com.ralbenia.intelligent.view.activity.gesture.GestureShowMainActivity
import com.ralbenia.intelligent.view.activity.gesture.event.GestureClickEvent
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

class GestureShowAdapter(data: MutableList<GestureShowBean>?) :
    BaseQuickAdapter<GestureShowBean, BaseViewHolder>(R.layout.item_gesture_show1, data) {

    /**
     * Assigned in convert only when the adapter's context is a GestureShowActivity; otherwise it
     * stays null. Outside code can read it but not assign it.
     */
    var activity: Activity? = null
        private set

    /**
     * 是否可编辑
     */
    @JvmField
    var editable: Boolean = false

    /**
     * 控制显示哪几个 gesture
     * 0 显示左耳
     * 1 显示右耳
     * 2 显示双耳
     */
    @JvmField
    var showType = 0

    val requestCode: Int = 1001

    /**
     * Neither setter rebinds rows: a new editable value reaches the next posted click event, and a
     * new showType appears only after rows are bound again.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    fun setShowType(showType: Int) {
        this.showType = showType
    }

    // 设备连接状态颜色设置
    private fun applyConnectionColors(helper: BaseViewHolder) {
        // When both ears are connected, the title and value texts get the darker colours and the
        // normal arrow; in any other state all four texts are greyed and the offline arrow is
        // shown, so the row looks inactive.
        if (DeviceInfoModule.getInstance().isDoubleEarConnect) {
            helper.getView<TextView>(R.id.tv_top_title).setTextColor(context.getColor(R.color.c_666666))
            helper.getView<TextView>(R.id.tv_dual_ear_value).setTextColor(context.getColor(R.color.c_333333))
            helper.getView<TextView>(R.id.tv_left_ear_value).setTextColor(context.getColor(R.color.c_333333))
            helper.getView<TextView>(R.id.tv_right_ear_value).setTextColor(context.getColor(R.color.c_333333))
            helper.getView<ImageView>(R.id.iv_gesture_arrow)
                .setImageDrawable(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.content_arrow_right))
        } else {
            helper.getView<TextView>(R.id.tv_top_title).setTextColor(context.getColor(R.color.c_D8D8D8))
            helper.getView<TextView>(R.id.tv_dual_ear_value).setTextColor(context.getColor(R.color.c_D8D8D8))
            helper.getView<TextView>(R.id.tv_left_ear_value).setTextColor(context.getColor(R.color.c_D8D8D8))
            helper.getView<TextView>(R.id.tv_right_ear_value).setTextColor(context.getColor(R.color.c_D8D8D8))
            helper.getView<ImageView>(R.id.iv_gesture_arrow).setImageResource(R.mipmap.iv_arrow_offline)
        }
    }

    // 根据 showType 显示左耳、右耳或双耳
    private fun setLayoutVisibility(helper: BaseViewHolder) {
        // Runs after the panel text is bound and overrides the visibility set there, leaving
        // exactly one panel shown. A showType outside 0 to 2 leaves the earlier visibility
        // unchanged. For example, showType 1 shows only ll_right, so convert later attaches the
        // right-ear click handler.
        when (showType) {
            0 -> {
                helper.getView<View>(R.id.ll_left).visibility = View.VISIBLE
                helper.getView<View>(R.id.ll_right).visibility = View.GONE
                helper.getView<View>(R.id.ll_dual).visibility = View.GONE
            }

            1 -> {
                helper.getView<View>(R.id.ll_left).visibility = View.GONE
                helper.getView<View>(R.id.ll_right).visibility = View.VISIBLE
                helper.getView<View>(R.id.ll_dual).visibility = View.GONE
            }

            2 -> {
                helper.getView<View>(R.id.ll_left).visibility = View.GONE
                helper.getView<View>(R.id.ll_right).visibility = View.GONE
                helper.getView<View>(R.id.ll_dual).visibility = View.VISIBLE
            }
        }
    }

    // 根据 isNormalGestureShow 控制布局显示
    private fun bindNormalGesture(item: GestureShowBean, helper: BaseViewHolder) {
        // In normal mode the left and right panels are shown and the dual panel is hidden;
        // otherwise only the dual panel shows, but its text is not filled here.
        helper.getView<View>(R.id.ll_left).visibility = if (item.isNormalGestureShow) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.ll_right).visibility = if (item.isNormalGestureShow) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.ll_dual).visibility = if (item.isNormalGestureShow) View.GONE else View.VISIBLE

        if (item.isNormalGestureShow) {
            helper.getView<TextView>(R.id.tv_left_ear_value).text =
                GestureDataResolveManager.getFunctionName(item.leftFunctionValue)
            helper.getView<TextView>(R.id.tv_right_ear_value).text =
                GestureDataResolveManager.getFunctionName(item.rightFunctionValue)
        }
    }

    // 根据点击类型绑定功能文本
    private fun bindFunctionValues(item: GestureShowBean, helper: BaseViewHolder, isTripleClick: Boolean) {
        // For non-triple clicks the panel split follows isNormalGestureShow as in
        // bindNormalGesture, and the left panel is hidden for one exact device model string.
        // Triple clicks always show only the dual panel.
        if (!isTripleClick) {
            helper.getView<View>(R.id.ll_left).visibility =
                if (item.isNormalGestureShow) View.VISIBLE else View.GONE
            helper.getView<View>(R.id.ll_right).visibility =
                if (item.isNormalGestureShow) View.VISIBLE else View.GONE
            helper.getView<View>(R.id.ll_dual).visibility =
                if (item.isNormalGestureShow) View.GONE else View.VISIBLE
            if (item.deviceModel.equals("C-Mic CM10")) {
                helper.getView<View>(R.id.ll_left).visibility = View.GONE
            }
        } else {
            helper.getView<View>(R.id.ll_left).visibility = View.GONE
            helper.getView<View>(R.id.ll_right).visibility = View.GONE
            helper.getView<View>(R.id.ll_dual).visibility = View.VISIBLE
        }

        // In normal mode a triple click fills the dual value and appends the left-right-ear label
        // in brackets to the current title, while other clicks fill the left and right values.
        // Non-normal mode fills only the dual value. The append reads the title convert set just
        // before, so the suffix appears once per bind.
        if (item.isNormalGestureShow) {
            if (isTripleClick) {
                helper.getView<TextView>(R.id.tv_dual_ear_value).text =
                    GestureDataResolveManager.getFunctionName(item.dualFunctionValue)
                helper.getView<TextView>(R.id.tv_top_title).text =
                    "${helper.getView<TextView>(R.id.tv_top_title).text} (${context.getString(R.string.left_right_ear)})"
            } else {
                helper.getView<TextView>(R.id.tv_left_ear_value).text =
                    GestureDataResolveManager.getFunctionName(item.leftFunctionValue)
                helper.getView<TextView>(R.id.tv_right_ear_value).text =
                    GestureDataResolveManager.getFunctionName(item.rightFunctionValue)
            }
        } else {
            helper.getView<TextView>(R.id.tv_dual_ear_value).text =
                GestureDataResolveManager.getFunctionName(item.dualFunctionValue)
        }
    }

    /**
     * Connection colours are applied first, for every row and whatever its layoutType.
     */
    override fun convert(helper: BaseViewHolder, item: GestureShowBean) {
        applyConnectionColors(helper)

        val tvTitle = helper.getView<TextView>(R.id.tv_top_title)
        // layoutType selects the title: 0 is double click, 1 is triple click, 2 is long click and
        // 3 is key click. Any other value sets no title and no panel content.
        when (item?.layoutType) {
            0 -> {
                tvTitle.text = context.resources.getString(R.string.str_double_click)
                bindFunctionValues(item!!, helper, false)
                setLayoutVisibility(helper)
            }

            1 -> {
                tvTitle.text = context.resources.getString(R.string.str_triple_click)
                // For a triple click on a device that DeviceManager.is_ConnectIOS reports true
                // for, the normal left/right layout is used and then filtered by showType. Other
                // devices show only the dual panel and skip the showType filter.
                if (DeviceManager.is_ConnectIOS(item!!.deviceModel)) {
                    bindNormalGesture(item, helper)
                    setLayoutVisibility(helper)
                } else {
                    bindFunctionValues(item, helper, true)
                }
            }

            2 -> {
                tvTitle.text = context.resources.getString(R.string.str_long_click)
                bindFunctionValues(item!!, helper, false)
                setLayoutVisibility(helper)
            }

            3 -> {
                tvTitle.text = context.resources.getString(R.string.str_click_key)
                bindFunctionValues(item!!, helper, false)
                setLayoutVisibility(helper)
            }

            else -> Unit
        }

        // Captures the hosting screen into activity only when the adapter's context is a
        // GestureShowActivity.
        if (context is GestureShowActivity) {
            activity = context as GestureShowActivity
        }

        // 点击事件绑定
        if (helper.getView<View>(R.id.ll_left).visibility == View.VISIBLE) {
            helper.getView<View>(R.id.rl_item_root).setOnClickListener { onLeftEarClick(item, this,it) }
        }
        if (helper.getView<View>(R.id.ll_right).visibility == View.VISIBLE) {
            helper.getView<View>(R.id.rl_item_root).setOnClickListener { onRightEarClick(item, this,it) }
        }
        if (helper.getView<View>(R.id.ll_dual).visibility == View.VISIBLE) {
            helper.getView<View>(R.id.rl_item_root).setOnClickListener { onDualEarClick(item, this,it) }
        }
    }

    companion object {
        /**
         * Side codes passed together with layoutType to GestureDataResolveManager.getGestureCode.
         */
        private const val LEFT = 0
        private const val RIGHT = 1
        private const val DUAL = 2

        /**
         * 左耳被点
         */
        fun onLeftEarClick(item: GestureShowBean?, adapter: GestureShowAdapter,v:View) {
            // A GestureClickEvent is posted only when Bluetooth is enabled and both ears are
            // connected. It carries layoutType, the left-side gesture code, the adapter's editable
            // flag, the normal-mode flag and the left function value. Otherwise the click type is
            // logged, and the host is cast to GestureShowMainActivity to show the dual-connect
            // toast.
            if (Ble.getInstance().isBleEnable() && DeviceInfoModule.getInstance().isDoubleEarConnect) {
                EventBus.getDefault().post(
                    GestureClickEvent(
                        item!!.layoutType,
                        GestureDataResolveManager.getGestureCode(LEFT, item.layoutType),
                        adapter.editable,
                        item.isNormalGestureShow,
                        item.leftFunctionValue
                    )
                )
            } else {
                Logger.d("${item?.let { GestureDataResolveManager.getClickTypeName(it.layoutType) }}-左耳")
                (adapter.context as GestureShowMainActivity).toastShow(R.string.double_connect_can_set)
            }
        }

        /**
         * 右耳被点
         */
        fun onRightEarClick(item: GestureShowBean?, adapter: GestureShowAdapter,v:View) {
            // Uses the same gate as the left handler, but the event carries the RIGHT code and
            // rightFunctionValue.
            if (Ble.getInstance().isBleEnable() && DeviceInfoModule.getInstance().isDoubleEarConnect) {
                EventBus.getDefault().post(
                    GestureClickEvent(
                        item!!.layoutType,
                        GestureDataResolveManager.getGestureCode(RIGHT, item.layoutType),
                        adapter.editable,
                        item.isNormalGestureShow,
                        item.rightFunctionValue
                    )
                )
            } else {
                Logger.d("${item?.let { GestureDataResolveManager.getClickTypeName(it.layoutType) }}-右耳")
                (adapter.context as GestureShowMainActivity).toastShow(R.string.double_connect_can_set)
            }
        }

        /**
         * 双耳被点
         */
        fun onDualEarClick(item: GestureShowBean?, adapter: GestureShowAdapter,v:View) {
            // Uses the same gate again, with the DUAL code and dualFunctionValue. This is the
            // handler attached for triple-click rows on devices not reported by is_ConnectIOS.
            if (Ble.getInstance().isBleEnable() && DeviceInfoModule.getInstance().isDoubleEarConnect) {
                EventBus.getDefault().post(
                    GestureClickEvent(
                        item!!.layoutType,
                        GestureDataResolveManager.getGestureCode(DUAL, item.layoutType),
                        adapter.editable,
                        item.isNormalGestureShow,
                        item.dualFunctionValue
                    )
                )
            } else {
                Logger.d("${item?.let { GestureDataResolveManager.getClickTypeName(it.layoutType) }}-双耳")
                (adapter.context as GestureShowMainActivity).toastShow(R.string.double_connect_can_set)
            }
        }
    }
}
