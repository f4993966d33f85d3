/*
 * Shows the filter usage of a home purifier and lets the user reset that count or open a page to
 * buy a replacement, through a view model shared with the host activity. initViews binds the
 * views, swaps in model-specific texts and asks for the removal-day count. Observers then redraw
 * on changes to connection state and day count, and handle the reset result, the fetched SKU list
 * and errors. A reset goes from a confirm popup to requestModelSet, a loading dialog and a
 * timeout, and ends in onResetResult. Buying uses the cached SKU list, or fetches it first and
 * opens the page when it arrives.
 */
package com.ralbenia.intelligent.view.activity.homepurifier

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseBleFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.ModelSku
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.HomePurifierViewModel
import com.flyco.roundview.RoundTextView

class HomePurifierConsumeFragment : BaseBleFragment(R.layout.fragment_home_purifier_consume) {

    /**
     * activityViewModels scopes the view model to the host activity, so device state, day count
     * and cached SKUs are shared with anything else using it there.
     */
    private val viewModel: HomePurifierViewModel by activityViewModels()

    lateinit var consumeBgImage: ImageView
    lateinit var consumeDayText: TextView
    lateinit var consumeUnitText: TextView
    lateinit var remainingHomeText: TextView
    lateinit var resetFilterText: TextView
    lateinit var resetFilterDivider: View
    lateinit var consumeTipText: TextView
    lateinit var buyFilterButton: RoundTextView
    lateinit var disconnectImage: ImageView
    lateinit var disconnectText: TextView
    lateinit var connectGroup: Group
    lateinit var disconnectGroup: Group
    /**
     * Default buy-page title; applyModelTexts replaces it for one model, and openBuyPage passes it
     * to the web page.
     */
    var webViewTitle: String = ""

    override fun initViews(savedInstanceState: Bundle?) {
        consumeBgImage = rootView.findViewById(R.id.iv_consume_bg)
        consumeDayText = rootView.findViewById(R.id.tv_consume_day)
        consumeUnitText = rootView.findViewById(R.id.tv_consume_unit)
        remainingHomeText = rootView.findViewById(R.id.tv_remaining_home)
        resetFilterText = rootView.findViewById(R.id.tv_to_reset_filter)
        resetFilterDivider = rootView.findViewById(R.id.view_reset_filter_divider)
        consumeTipText = rootView.findViewById(R.id.tv_consume_tip)
        buyFilterButton = rootView.findViewById(R.id.rtv_buy_filter)
        disconnectImage = rootView.findViewById(R.id.iv_consume_disconnect)
        disconnectText = rootView.findViewById(R.id.tv_consume_disconnect)
        connectGroup = rootView.findViewById(R.id.group_consume_connect)
        disconnectGroup = rootView.findViewById(R.id.group_consume_disconnect)
        // Must run after the views above are bound, since it writes to lateinit text views.
        applyModelTexts()
        initData()
    }

    override fun initListener() {
        resetFilterText.setTriggerClick {
            onResetClick(it)
        }
        buyFilterButton.setTriggerClick {
            onBuyClick(it)
        }
    }

    override fun initObserver() {
        viewModel.getConnectStateLiveData().observe(this, this::onConnectionChanged)

        viewModel.removalDaysWrap.liveData.observe(this, this::onFilterDaysChanged)

        // A null flag is treated as a failed reset.
        viewModel.flagLiveData.observe(this) { isSuccess ->
            onResetResult(isSuccess == true)
        }

        viewModel.controlRequest.modelSkuData.observe(this) { skuList ->
            onSkuListChanged(skuList)
        }

        viewModel.controlRequest.modelSkuErrorData.observe(this) { errorMessage ->
            onErrorMessage(errorMessage)
        }
    }

    private fun updateConnectionViews() {
        val childConnectState = viewModel.connectState
        // state 2 means the device is connected
        val isConnected = childConnectState == 2
        connectGroup.visibility = if (isConnected) View.VISIBLE else View.GONE
        disconnectGroup.visibility = if (isConnected) View.GONE else View.VISIBLE
        // INVISIBLE keeps the image's layout space, so views placed relative to it keep their
        // position while disconnected.
        consumeBgImage.visibility = if (isConnected) View.VISIBLE else View.INVISIBLE
    }

    override fun initData2() {
    }

    private fun onResetClick(view: TextView) {
        showResetConfirm()
    }

    private fun onBuyClick(view: RoundTextView) {
        @Suppress("UNCHECKED_CAST")
        val skuList = viewModel.getSkuList() as List<ModelSku>?
        if (skuList != null) {
            openBuyPage(skuList)
        } else {
            showDialog()
            viewModel.requestModelInfo()
        }
    }

    private fun onConnectionChanged(connectState: Int) {
        updateConnectionViews()
    }

    private fun onFilterDaysChanged(days: Int) {
        updateConsumeDay()
        // Reset is only clickable when there is usage to clear, so a count of 0, as after a
        // successful reset, disables it.
        setResetEnabled(days > 0)
    }

    private fun onResetResult(isSuccess: Boolean) {
        dismissDialog()
        // Cancels the timeout set in showResetConfirm, so its error toast does not follow a result
        // that has already arrived.
        viewModel.cancelTimeout()
        if (isSuccess) {
            // Stores zero as the day count after the device confirms the reset.
            viewModel.removalDaysWrap.set(0)
        } else {
            toastShow(getString(R.string.str_setting_erro))
        }
    }

    private fun onSkuListChanged(skuList: List<ModelSku>?) {
        dismissDialog()
        if (skuList != null) {
            // Caching the list lets later buy clicks open the page without a new request.
            viewModel.setSkuList(skuList)
            openBuyPage(skuList)
        }
    }

    private fun onErrorMessage(errorMessage: String?) {
        dismissDialog()
        toastShow(errorMessage)
    }

    private fun showResetConfirm() {
        PopWindowUtils.showContentWithTwoBtns(activity, resources.getString(R.string.str_cancel), resources.getString(R.string.str_sure), getString(R.string.is_reset), object : ContentWithBtnPopWindow.TwoBtnClickListener {
            override fun onLeftBtnClick() {
            }

            override fun onRightBtnClick() {
                // A false result shows the error toast at once, with no dialog or timeout started.
                if (viewModel.requestModelSet()) {
                    showDialog()
                    // If no reset result arrives in time, this shows the error and closes the
                    // dialog; onResetResult cancels it when the result comes.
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

    override fun initData() {
        viewModel.requestRemovalDays()
    }

    fun setResetEnabled(enable: Boolean) {
        // The same color is used for the text and its divider, so both show the enabled or
        // disabled look together.
        val colorId = if (enable) R.color.c_feb72c else R.color.c_c3c3c3
        resetFilterText.setTextColor(ContextCompatUtils.getColor(colorId))
        resetFilterDivider.setBackgroundColor(ContextCompatUtils.getColor(colorId))
        resetFilterText.isEnabled = enable
    }

    fun openBuyPage(skuList: List<ModelSku>) {
        // The page only opens when the list has at least one entry and the stored host_type is not
        // 1; a missing key reads as -1 and passes. Only the first SKU's buyUrl is used, with null
        // sent as an empty string.
        if (skuList.isNotEmpty() && MMKVUtils.getInt("host_type", -1) != 1) {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", webViewTitle)
                .withString("p_webview_url", skuList[0].buyUrl ?: "")
                .navigation()
        }
    }

    fun applyModelTexts() {
        webViewTitle = getString(R.string.str_to_buy_removal)
        val deviceInfo = viewModel.deviceDto
        // Only this exact model string gets the pet-purifier texts and the probiotic buy label,
        // which also becomes the page title; other models keep the layout texts.
        if (deviceInfo?.getModel() == "BS-HA007 J1") {
            remainingHomeText.text = getString(R.string.str_pet_purifier_used)
            consumeTipText.text = getString(R.string.str_pet_purifier_days_tip)
            val buyText = getString(R.string.str_to_buy_probiotic)
            buyFilterButton.text = buyText
            webViewTitle = buyText
        }
    }

    fun updateConsumeDay() {
        val days = viewModel.removalDaysWrap.data
        // Negative counts are shown as zero, so -3 displays "0".
        consumeDayText.text = days.coerceAtLeast(0).toString()
    }
}
