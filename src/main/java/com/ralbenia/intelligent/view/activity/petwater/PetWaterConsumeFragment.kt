/*
 * Shows the pet water device's filter status: how many filter days remain, a reset action and a
 * link to buy a new filter. The view model is shared with the activity and drives the screen
 * through LiveData. Connect state switches between the connected and disconnected view groups, and
 * the water switch greys out the filter views. The filter day count feeds the day label. A reset
 * goes from the confirm dialog to requestStatusFlag, which is guarded by a timeout. Its reply then
 * cancels that timeout and reloads the day count.
 */
package com.ralbenia.intelligent.view.activity.petwater

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseBleFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.ModelSku
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.PetWaterViewModel
import com.flyco.roundview.RoundTextView

class PetWaterConsumeFragment : BaseBleFragment(R.layout.fragment_pet_consume) {

    /**
     * Scoped to the hosting activity, so this fragment reads the same state as anything else that
     * gets the view model from that activity.
     */
    private val viewModel: PetWaterViewModel by activityViewModels()

    lateinit var ivConsumeBg: ImageView
    lateinit var tvConsumeDay: TextView
    lateinit var tvConsumeUnit: TextView
    lateinit var tvRemainingPet: TextView
    lateinit var tvToResetFilter: TextView
    lateinit var viewResetFilterDivider: View
    lateinit var tvConsumeTip: TextView
    lateinit var rtvBuyFilter: RoundTextView
    lateinit var ivConsumeDisconnect: ImageView
    lateinit var tvConsumeDisconnect: TextView
    lateinit var groupConsumeConnect: Group
    lateinit var groupConsumeDisconnect: Group

    override fun initListener() {
        tvToResetFilter.setTriggerClick {
            showResetDialog()
        }

        // The SKU list stays null until modelSkuData has delivered one, and a tap before then does
        // nothing.
        rtvBuyFilter.setTriggerClick {
            viewModel.getSkuList()?.let { skus ->
                @Suppress("UNCHECKED_CAST")
                goToBuy(skus as List<ModelSku>)
            }
        }
    }

    override fun initData2() {
        viewModel.getConnectStateLiveData().observe(this, Observer<Int> {
            updateConnectState()
        })

        viewModel.waterSwitchLiveData.observe(this, Observer<Any> {
            updateFilterColor()
        })

        viewModel.filterDayLiveData.observe(this, Observer<Any> { updateFilterDay() })

        // Handles the reply to a filter reset. It closes the progress dialog and cancels the
        // timeout started in showResetDialog. If the reply is true, the day count is requested
        // again so the label refreshes. Any other value shows the settings error toast.
        viewModel.statusFlagLiveData.observe(this, Observer<Any> {
            dismissDialog()
            viewModel.cancelTimeout()
            if (it == true) {
                viewModel.requestFilterDay()
            } else {
                toastShow(getString(R.string.str_setting_erro))
            }
        })

        // Stores the model's SKU list so that a later tap on the buy button can use it. A null
        // reply leaves the earlier list in place.
        viewModel.controlRequest.modelSkuData.observe(this) {
            dismissDialog()
            it?.let {
                viewModel.setSkuList(it)
                if (it.isNotEmpty()) {
                    MMKVUtils.getInt("host_type", -1)
                }
            }
        }

        viewModel.controlRequest.modelSkuErrorData.observe(this) {
            dismissDialog()
            toastShow(it)
        }
    }

    override fun initViews(bundle: Bundle?) {
        ivConsumeBg = rootView.findViewById(R.id.iv_consume_bg)
        tvConsumeDay = rootView.findViewById(R.id.tv_consume_day)
        tvConsumeUnit = rootView.findViewById(R.id.tv_consume_unit)
        tvRemainingPet = rootView.findViewById(R.id.tv_remaining_pet)
        tvToResetFilter = rootView.findViewById(R.id.tv_to_reset_filter)
        viewResetFilterDivider = rootView.findViewById(R.id.view_reset_filter_divider)
        tvConsumeTip = rootView.findViewById(R.id.tv_consume_tip)
        rtvBuyFilter = rootView.findViewById(R.id.rtv_buy_filter)
        ivConsumeDisconnect = rootView.findViewById(R.id.iv_consume_disconnect)
        tvConsumeDisconnect = rootView.findViewById(R.id.tv_consume_disconnect)
        groupConsumeConnect = rootView.findViewById(R.id.group_consume_connect)
        groupConsumeDisconnect = rootView.findViewById(R.id.group_consume_disconnect)
    }

    /**
     * Starts the model info request. Its result arrives through the modelSkuData or
     * modelSkuErrorData observers registered in initData2.
     */
    override fun initObserver() {
        viewModel.requestModelInfo()
    }

    private fun showResetDialog() {
        PopWindowUtils.showContentWithTwoBtns(activity, resources.getString(R.string.str_cancel),
            resources.getString(R.string.str_sure), getString(R.string.is_reset),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {
                }

                // If requestStatusFlag returns false, the request is not pending, so only the
                // error toast is shown and no dialog or timeout is started. If it returns true,
                // the timeout callback shows the error and closes the dialog, unless the
                // statusFlag observer cancels it first.
                override fun onRightBtnClick() {
                    if (viewModel.requestStatusFlag()) {
                        showDialog()
                        viewModel.timeoutHandler {
                            toastShow(getString(R.string.str_setting_erro))
                            dismissDialog()
                        }
                    } else {
                        toastShow(getString(R.string.str_setting_erro))
                    }
                }
            })
    }

    /**
     * When the water switch is 1, the day text is dark and the reset link and divider are orange.
     * Any other value turns them grey and also disables the reset link, so no reset can be sent
     * then.
     */
    private fun updateFilterColor() {
        tvConsumeDay.setTextColor(ContextCompatUtils
            .getColor(if (viewModel.getWaterSwitch() == 1) R.color.c_111113 else R.color.c_999999))
        tvConsumeUnit.setTextColor(ContextCompatUtils
            .getColor(if (viewModel.getWaterSwitch() == 1) R.color.c_111113 else R.color.c_999999))
        tvToResetFilter.setTextColor(ContextCompatUtils
            .getColor(if (viewModel.getWaterSwitch() == 1) R.color.c_FEB72C else R.color.c_999999))
        tvToResetFilter.isEnabled = viewModel.getWaterSwitch() == 1

        viewResetFilterDivider.setBackgroundColor(ContextCompatUtils.getColor(if (viewModel.getWaterSwitch() == 1)
            R.color.c_FEB72C else R.color.c_999999))
    }

    private fun updateFilterDay() {
        val filterDay = viewModel.getFilterDay()
        // Negative counts are shown as zero. For example, -3 shows "0", while 12 shows "12".
        val showDay = if (filterDay < 0) 0 else filterDay
        tvConsumeDay.text = "$showDay"
    }

    private fun updateConnectState() {
        // state 2 shows the connected group, anything else the disconnected one
        val isConnected = viewModel.connectState == 2
        groupConsumeConnect.visibility = if (isConnected) View.VISIBLE else View.GONE
        groupConsumeDisconnect.visibility = if (isConnected) View.GONE else View.VISIBLE
    }

    /**
     * With an empty list nothing happens. If host_type is anything but 1, including the default -1
     * when unset, a web view opens at the first SKU's buyUrl, or at an empty string when that is
     * null. When host_type is 1 the tap does nothing.
     */
    private fun goToBuy(modelSkus: List<ModelSku>) {
        if (modelSkus.isNotEmpty()) {
            if (MMKVUtils.getInt("host_type", -1) != 1) {
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", getString(R.string.str_to_buy_filter))
                    .withString("p_webview_url", modelSkus[0].buyUrl ?: "")
                    .navigation()
            }
        }
    }
}
