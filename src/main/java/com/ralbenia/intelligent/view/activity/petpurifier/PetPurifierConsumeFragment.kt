/*
 * Shows the pet purifier's filter consumption tab and drives it from the view model it shares with
 * the host activity. Connection-state changes switch between the connected and disconnected view
 * groups, and removal-day updates refresh the day count. Resetting the filter asks for
 * confirmation, sends a set command guarded by a timeout, and then re-reads the removal days or
 * shows an error depending on the flag result. Buying uses the cached SKU list when there is one;
 * otherwise it shows a dialog, requests model info and opens the buy page once the SKU data
 * arrives.
 */
package com.ralbenia.intelligent.view.activity.petpurifier

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseBleFragment
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.ModelSku
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.PetPurifierViewModel
import com.flyco.roundview.RoundTextView

/**
 * 宠物净味器-滤芯状态 消耗信息
 */
class PetPurifierConsumeFragment : BaseBleFragment(R.layout.fragment_pet_purifier_consume) {

    private lateinit var bgImage: ImageView
    private lateinit var consumeDayText: TextView
    private lateinit var consumeUnitText: TextView
    private lateinit var remainingPetText: TextView
    private lateinit var resetFilterText: TextView
    private lateinit var resetFilterDivider: View
    private lateinit var consumeTipText: TextView
    private lateinit var buyFilterButton: RoundTextView
    private lateinit var disconnectImage: ImageView
    private lateinit var disconnectText: TextView
    private lateinit var connectGroup: Group
    private lateinit var disconnectGroup: Group

    /**
     * activityViewModels gives this fragment the same PetPurifierViewModel instance the host
     * activity creates, so it sees the device and connection state set up there.
     */
    private val viewModel by activityViewModels<PetPurifierViewModel>()

    /**
     * Every view field is lateinit, so reading one before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        bgImage = rootView.findViewById(R.id.iv_consume_bg)
        consumeDayText = rootView.findViewById(R.id.tv_consume_day)
        consumeUnitText = rootView.findViewById(R.id.tv_consume_unit)
        remainingPetText = rootView.findViewById(R.id.tv_remaining_pet)
        resetFilterText = rootView.findViewById(R.id.tv_to_reset_filter)
        resetFilterDivider = rootView.findViewById(R.id.view_reset_filter_divider)
        consumeTipText = rootView.findViewById(R.id.tv_consume_tip)
        buyFilterButton = rootView.findViewById(R.id.rtv_buy_filter)
        disconnectImage = rootView.findViewById(R.id.iv_consume_disconnect)
        disconnectText = rootView.findViewById(R.id.tv_consume_disconnect)
        connectGroup = rootView.findViewById(R.id.group_consume_connect)
        disconnectGroup = rootView.findViewById(R.id.group_consume_disconnect)
    }

    override fun initListener() {
        resetFilterText.setTriggerClick {
            showResetConfirm()
        }

        buyFilterButton.setTriggerClick {
            @Suppress("UNCHECKED_CAST")
            val skuList = viewModel.getSkuList() as List<ModelSku>?
            if (skuList != null) {
                openBuyPage(skuList)
            } else {
                showDialog()
                viewModel.requestModelInfo()
            }
        }
    }

    override fun initData2() {
        viewModel.getConnectStateLiveData().observe(this, Observer {
            updateGroupVisibility()
        })

        viewModel.removalDaysWrap.liveData().observe(this, Observer {
            updateConsumeDay()
        })

        // This answers the reset sent from showResetConfirm. The dialog is closed and the pending
        // timeout cancelled whatever the result; true re-reads removal days so the count reflects
        // the reset.
        viewModel.flagLiveData.observe(this) {
            dismissDialog()
            viewModel.cancelTimeout()
            if (it == true) {
                viewModel.requestRemovalDays()
            } else {
                toastShow(getString(R.string.str_setting_erro))
            }
        }

        // The dialog closes even for a null reply. A non-null list is cached through setSkuList,
        // so the next buy tap skips the request.
        viewModel.controlRequest.modelSkuData.observe(this) {
            dismissDialog()
            if (it != null) {
                viewModel.setSkuList(it)
                openBuyPage(it)
            }
        }

        viewModel.controlRequest.modelSkuErrorData.observe(this) {
            dismissDialog()
            toastShow(it)
        }
    }

    override fun initObserver() {

    }

    private fun updateGroupVisibility() {
        // Only a state of exactly 2 shows the connected group; every other value shows the
        // disconnected one.
        val isConnected = viewModel.connectState == 2
        connectGroup.isVisible = isConnected
        disconnectGroup.isVisible = !isConnected
    }

    private fun updateConsumeDay() {
        // Negative day counts are clamped to zero, so -3 shows "0" and 12 shows "12".
        consumeDayText.text = viewModel.removalDaysWrap.data.toInt().coerceAtLeast(0).toString()
    }

    private fun showResetConfirm() {
        PopWindowUtils.showContentWithTwoBtns(
            activity,
            resources.getString(R.string.str_cancel),
            resources.getString(R.string.str_sure),
            getString(R.string.is_reset),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {

                }

                override fun onRightBtnClick() {
                    // When requestModelSet returns false, the error shows at once and no dialog or
                    // timeout is started. When it returns true, the dialog stays until the
                    // flagLiveData observer or the timeout callback closes it.
                    if (viewModel.requestModelSet()) {
                        showDialog()
                        viewModel.timeoutHandler {
                            toastShow(getString(R.string.str_setting_erro))
                            dismissDialog()
                        }
                    } else {
                        toastShow(getString(R.string.str_setting_erro))
                    }
                }
            }
        )
    }

    private fun openBuyPage(skuList: List<ModelSku>) {
        // Nothing opens for an empty list or when the stored host_type is 1. Only the first SKU's
        // buy URL is used, and a null URL is passed as an empty string.
        if (skuList.isNotEmpty() && MMKVUtils.getInt("host_type", -1) != 1) {
            val buyUrl = skuList[0].buyUrl
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_to_buy_removal))
                .withString("p_webview_url", buyUrl ?: "")
                .navigation()
        }
    }
}
