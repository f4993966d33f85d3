/*
 * Binds each GestureShowBean to one row of a gesture-settings list and turns taps on that row into
 * gesture-setting events. convert drives each row in a fixed order: it sets colours from the
 * earpod disconnect flag, picks the title and binding path from layoutType, lets showType override
 * which section is visible, and then attaches click listeners only to the section left visible. A
 * tap posts a HeadGestureClickEvent on EventBus when isGestureBlocked returns true; otherwise it
 * shows a toast through the hosting activity, unless the earpods are flagged as disconnected.
 * showType and singledEarSet are read from fields, so changing them only affects rows bound or
 * tapped afterwards.
 */
package com.ralbenia.intelligent.view.activity.headgesture.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.manager.Ble
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowBean
import com.ralbenia.intelligent.utils.GestureDataResolveManager
import com.ralbenia.intelligent.view.activity.headgesture.HeadGestureShowActivity
import com.ralbenia.intelligent.view.activity.headgesture.HeadGestureShowMainActivity
import com.ralbenia.intelligent.view.activity.headgesture.event.HeadGestureClickEvent
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus

/**
 * The list passed in may be null, and every row inflates item_head_gesture_show1, which holds both
 * a per-ear section and a shared dual section.
 */
class HeadGestureShowAdapter(data: MutableList<GestureShowBean>?) : BaseQuickAdapter<GestureShowBean, BaseViewHolder>(R.layout.item_head_gesture_show1, data) {

    /**
     * Read inside the click listeners when they run, so a later setSingleEarSet call also changes
     * the events posted from rows that are already bound.
     */
    private var singledEarSet = false
    /**
     * Assigned in convert only when the context is a HeadGestureShowActivity; otherwise it stays
     * null.
     */
    private var activity: Activity? = null
    /**
     * 0 or 1 forces the per-ear section and 2 forces the dual section; any other value leaves
     * visibility as the bind methods set it.
     */
    private var showType = 0

    private val requestCode = 1001

    /**
     * Called after binding, so it overrides the visibility derived from item.isNormalGestureShow;
     * for example, showType 2 shows the dual section even for an item whose isNormalGestureShow is
     * true.
     */
    fun updateGestureLayoutVisibility(helper: BaseViewHolder) {
        when (showType) {
            0, 1 -> {
                helper.getView<View>(R.id.ll_normal_gesture).visibility = View.VISIBLE
                helper.getView<View>(R.id.ll_dual_gesture).visibility = View.GONE
            }

            2 -> {
                helper.getView<View>(R.id.ll_normal_gesture).visibility = View.GONE
                helper.getView<View>(R.id.ll_dual_gesture).visibility = View.VISIBLE
            }
        }
    }


    // True when a click may be forwarded as a gesture setting event
    fun isGestureBlocked(model: String?): Boolean {
        // Connected and setting allowed gives true; connected but not allowed gives true only when
        // the model does not require both ears to be connected.
        if (Ble.getInstance().isConnected(DeviceInfoModule.getInstance().currentDevice?.sn)) {
            if (EarSetFailedUtil.isSettingAllowed(model)) {
                return true
            }
            return !DeviceManager.requiresDoubleEarConnect(model)
        }

        // Not connected gives false, so a tap falls through to the toast branch.
        return false
    }


    fun setSingleEarSet(singledEarSet: Boolean) {
        this.singledEarSet = singledEarSet
    }

    fun setShowType(showType: Int) {
        this.showType = showType
    }


    /**
     * For a triple click the dual section is always shown; otherwise the section follows
     * isNormalGestureShow.
     */
    fun bindGestureItem(item: GestureShowBean, helper: BaseViewHolder, isTripleClick: Boolean) {
        if (!isTripleClick) {
            helper.getView<View>(R.id.ll_normal_gesture).visibility = if (item.isNormalGestureShow) View.VISIBLE else View.GONE
            helper.getView<View>(R.id.ll_dual_gesture).visibility = if (item.isNormalGestureShow) View.GONE else View.VISIBLE

            if (item.deviceModel == "C-Mic CM10"){
                //只展示右极的手势
                helper.getView<View>(R.id.rl_left).visibility = View.GONE
            } else {
                // Resetting to VISIBLE matters because rows are recycled, and a previous CM10 row
                // may have left rl_left hidden.
                helper.getView<View>(R.id.rl_left).visibility = View.VISIBLE
            }

        }else {
            helper.getView<View>(R.id.ll_normal_gesture).visibility = View.GONE
            helper.getView<View>(R.id.ll_dual_gesture).visibility =  View.VISIBLE
        }

        if (item.isNormalGestureShow) {
            if (isTripleClick){
                // On this path the normal section is hidden, so the shared function name goes into
                // tv_dual even though the item is in normal mode.
                helper.getView<TextView>(R.id.tv_dual).text =
                    GestureDataResolveManager.getFunctionName(item.dualFunctionValue)
                // Appends to the current title; convert resets the title just before this call, so
                // rebinding a row does not stack the suffix.
                helper.getView<TextView>(R.id.tv_top_title).text =
                    helper.getView<TextView>(R.id.tv_top_title).text.toString() + " (${context.getString(R.string.left_right_ear)})"
            }else{
                helper.getView<TextView>(R.id.tv_left).text =
                    GestureDataResolveManager.getFunctionName(item.leftFunctionValue)
                helper.getView<TextView>(R.id.tv_right).text =
                    GestureDataResolveManager.getFunctionName(item.rightFunctionValue)
            }
        } else {
            // Dual-mode items show only the shared function, whatever isTripleClick is.
            helper.getView<TextView>(R.id.tv_dual).text =
                GestureDataResolveManager.getFunctionName(item.dualFunctionValue)
        }
    }

    /**
     * Used for triple clicks on models that support a separate triple click; only the per-ear
     * texts are filled, and only in normal mode.
     */
    fun bindDualModeItem(item: GestureShowBean, helper: BaseViewHolder) {
        helper.getView<View>(R.id.ll_normal_gesture).visibility = if (item.isNormalGestureShow) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.ll_dual_gesture).visibility = if (item.isNormalGestureShow) View.GONE else View.VISIBLE

        if (item.isNormalGestureShow){
            helper.getView<TextView>(R.id.tv_left).text =
                GestureDataResolveManager.getFunctionName(item.leftFunctionValue)
            helper.getView<TextView>(R.id.tv_right).text =
                GestureDataResolveManager.getFunctionName(item.rightFunctionValue)
        }

    }

    /**
     * Both branches set every text colour and both icons, so a recycled row never keeps the
     * colours of the other connection state.
     */
    fun updateGestureColors(helper: BaseViewHolder) {
        if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
            helper.getView<TextView>(R.id.tv_top_title).setTextColor(context.getColor(R.color.c_000000))
            helper.getView<TextView>(R.id.tv_left).setTextColor(context.getColor(R.color.c_4c4c50))
            helper.getView<TextView>(R.id.tv_right).setTextColor(context.getColor(R.color.c_4c4c50))
            helper.getView<TextView>(R.id.tv_dual).setTextColor(context.getColor(R.color.c_4c4c50))

            helper.getView<ImageView>(R.id.v_icon_left).setImageResource(R.mipmap.ic_gesture_left)
            helper.getView<ImageView>(R.id.v_icon_right).setImageResource(R.mipmap.ic_gesture_right)

        } else {
            helper.getView<TextView>(R.id.tv_top_title).setTextColor(context.getColor(R.color.c_CBD1DB))
            helper.getView<TextView>(R.id.tv_left).setTextColor(context.getColor(R.color.c_CBD1DB))
            helper.getView<TextView>(R.id.tv_right).setTextColor(context.getColor(R.color.c_CBD1DB))
            helper.getView<TextView>(R.id.tv_dual).setTextColor(context.getColor(R.color.c_CBD1DB))

            helper.getView<ImageView>(R.id.v_icon_left).setImageResource(R.mipmap.ic_gesture_left_off)
            helper.getView<ImageView>(R.id.v_icon_right).setImageResource(R.mipmap.ic_gesture_right_off)
        }
    }

    override fun convert(helper: BaseViewHolder, item: GestureShowBean) {
        updateGestureColors(helper)

        val tvTopTitle = helper.getView<TextView>(R.id.tv_top_title)
        // Values 0 to 4 select double, triple, long, key and single press; any other value matches
        // no branch, so the title, texts and section visibility keep what the recycled row had.
        when (item?.layoutType) {
            0 -> {
                tvTopTitle.text = context.resources.getString(R.string.str_double_click)
                bindGestureItem(item, helper, isTripleClick = false)
                updateGestureLayoutVisibility(helper)
            }

            1 -> {
                tvTopTitle.text = context.resources.getString(R.string.str_triple_click)
                // Models without separate triple-click support take the shared-dual binding and
                // skip the showType override, so their dual section stays visible.
                if (DeviceManager.supportsSeparateTripleClick(item.deviceModel)){
                    bindDualModeItem(item, helper)
                    updateGestureLayoutVisibility(helper)
                }else{
                    bindGestureItem(item, helper, isTripleClick = true)
                }
            }

            2 -> {
                tvTopTitle.text = context.resources.getString(R.string.str_long_click)
                bindGestureItem(item, helper, isTripleClick = false)
                updateGestureLayoutVisibility(helper)
            }

            3 -> {
                tvTopTitle.text = context.resources.getString(R.string.str_click_key)
                bindGestureItem(item, helper, isTripleClick = false)
                updateGestureLayoutVisibility(helper)
            }

            4 -> {
                tvTopTitle.text = context.resources.getString(R.string.str_single_press)
                bindGestureItem(item, helper, isTripleClick = false)
                updateGestureLayoutVisibility(helper)
            }
        }


        if (context is HeadGestureShowActivity) {
            activity = context as HeadGestureShowActivity
        }

        // Visibility is read after all binding, so the showType override decides which listeners
        // are attached.
        if (helper.getView<View>(R.id.ll_normal_gesture).visibility == View.VISIBLE) {
            // The left ear passes side 0 to getGestureCode, the right ear 1 and the dual area 2,
            // each combined with the row's layoutType. Each event carries the function value of
            // the side that was tapped.
            helper.getView<View>(R.id.rl_left).setOnClickListener {
                if (isGestureBlocked(item?.deviceModel)) {
                    EventBus.getDefault().post(
                        HeadGestureClickEvent(
                            item?.layoutType!!,
                            GestureDataResolveManager.getGestureCode(0, item.layoutType),
                            singledEarSet,
                            item.isNormalGestureShow,
                            item.leftFunctionValue
                        )
                    )
                } else {
                    // When the earpods are flagged as disconnected, the tap is dropped silently
                    // with no log and no toast.
                    if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
                        // The log line joins the click-type name with a left-ear suffix.
                        Logger.d("${item?.let { GestureDataResolveManager.getClickTypeName(it.layoutType) }}-左耳")
                        (context as HeadGestureShowMainActivity).toastShow(R.string.double_connect_can_set)
                    }
                }

            }

            helper.getView<View>(R.id.rl_right).setOnClickListener {
                // Same check as the left side; only the side code (1) and rightFunctionValue
                // differ in the event.
                if (isGestureBlocked(item?.deviceModel)) {
                    EventBus.getDefault().post(
                        HeadGestureClickEvent(
                            item?.layoutType!!,
                            GestureDataResolveManager.getGestureCode(1, item.layoutType),
                            singledEarSet,
                            item.isNormalGestureShow,
                            item.rightFunctionValue
                        )
                    )
                } else {
                    // Same silent drop for disconnected earpods as on the left side.
                    if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
                        // The log line joins the click-type name with a right-ear suffix.
                        Logger.d("${item?.let { GestureDataResolveManager.getClickTypeName(it.layoutType) }}-右耳")
                        (context as HeadGestureShowMainActivity).toastShow(R.string.double_connect_can_set)
                    }
                }

            }
        }

        // Checked separately from the per-ear section, and showType hides one of the two, so a row
        // normally gets either the two per-ear listeners or the dual listener.
        if (helper.getView<View>(R.id.ll_dual_gesture).visibility == View.VISIBLE) {
            helper.getView<View>(R.id.rl_dual).setOnClickListener {
                // Side code 2 marks the shared gesture, and the event carries dualFunctionValue.
                if (isGestureBlocked(item?.deviceModel)) {
                    EventBus.getDefault().post(
                        HeadGestureClickEvent(
                            item?.layoutType!!,
                            GestureDataResolveManager.getGestureCode(2, item.layoutType),
                            singledEarSet,
                            item.isNormalGestureShow,
                            item.dualFunctionValue
                        )
                    )
                } else {
                    // Same silent drop for disconnected earpods as on the per-ear sides.
                    if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
                        // The log line joins the click-type name with a both-ears suffix.
                        Logger.d("${item?.let { GestureDataResolveManager.getClickTypeName(it.layoutType) }}-双耳")
                        (context as HeadGestureShowMainActivity).toastShow(R.string.double_connect_can_set)
                    }
                }

            }
        }


    }
}
