/*
 * Runs a light-mode screen for a device, fed from DScentLightControlViewModel: four mode buttons,
 * a color grid for mode 0, and a charging panel. onInitView binds the views and builds the grid
 * adapter. onEvent then registers the LiveData observers and click handlers, and calls initData
 * only after all of them are in place. Requests go to the view model behind a dialog, and result
 * LiveData closes the dialog, toasts failures, and on a successful mode change posts a
 * ScentLightModeEvent on the default EventBus. While the device charges, a charging panel replaces
 * the mode panels until charging clears.
 */
package com.ralbenia.intelligent.view.activity.doublescent

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.event.ScentLightModeEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.ScentBleBroadcastReceiver
import com.ralbenia.intelligent.view.adapter.DScentColorAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.DScentLightControlViewModel
import com.flyco.roundview.RoundRelativeLayout
import com.flyco.roundview.RoundTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@Route(extras = 2, name = "\u706f\u5149\u8c03\u8282", path = "/control_center/activities/DoubleScentControlActivity")
class DoubleScentLightControlActivity: BaseActivity<BaseModel?, BasePresenter<BaseView<Any?>?, BaseModel?>?>() {
    /**
     * Scoped to this activity with viewModels(), so the mode, color and charging state that the
     * views are redrawn from live here rather than in the activity.
     */
    private val viewModel by viewModels<DScentLightControlViewModel>()
    private lateinit var toolbar: ComToolBar
    private lateinit var singleScentLayout: RoundRelativeLayout
    private lateinit var colorList: RecyclerView
    private lateinit var singleColorText: RoundTextView
    private lateinit var releaseScentLayout: RoundRelativeLayout
    private lateinit var dynamicScentLayout: RoundRelativeLayout
    private lateinit var romanticScentLayout: RoundRelativeLayout
    private lateinit var chargingScentLayout: RoundRelativeLayout
    private lateinit var singleScentText: RoundTextView
    private lateinit var releaseScentText: RoundTextView
    private lateinit var dynamicScentText: RoundTextView
    private lateinit var romanticScentText: RoundTextView



    /**
     * Nullable because it is created in initAdapter, after the views are bound; the click callback
     * and refreshSingleColorUI reach it through safe calls.
     */
    private var colorAdapter: DScentColorAdapter? = null
    override fun getLayoutId() = R.layout.activity_double_scent_lightcontrol

    override fun getView(): BaseView<*>? = null

    /**
     * init must assign every lateinit view before the toolbar title and initAdapter use them, or
     * UninitializedPropertyAccessException is thrown.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        mIsDispatchTouch = false
        toolbar.setTitleText(getString(R.string.scent_lighting_adjust))
        initAdapter()

    }

    /**
     * chargingScentLayout is the only panel here without a matching mode button.
     */
    private fun init() {
        toolbar = findViewById(R.id.toolbar)
        singleScentLayout = findViewById(R.id.rl_single_scent)
        colorList = findViewById(R.id.rv_colors)
        singleColorText = findViewById(R.id.rtv_single_color)
        releaseScentLayout = findViewById(R.id.rl_release_scent)
        dynamicScentLayout = findViewById(R.id.rl_dynamic_scent)
        romanticScentLayout = findViewById(R.id.rl_romantic_scent)
        chargingScentLayout = findViewById(R.id.rl_charging_scent)
        singleScentText = findViewById(R.id.rtv_single_scent)
        releaseScentText = findViewById(R.id.rtv_release_scent)
        dynamicScentText = findViewById(R.id.rtv_dynamic_scent)
        romanticScentText = findViewById(R.id.rtv_romantic_scent)
    }

    /**
     * The adapter gets a new mutable list copied from viewModel.colors. The grid has three
     * columns, so seven colors lay out in rows of 3, 3 and 1.
     */
    private fun initAdapter() {
        colorAdapter = DScentColorAdapter(viewModel.colors.toMutableList())
        colorList.layoutManager =  GridLayoutManager(this, 3)
        colorAdapter?.setOnItemClickListener { _, _, position ->
            val item = colorAdapter?.getItem(position)
            item?.let { wrap ->
                if (!wrap.checked) {
                    showDialog()
                    viewModel.setColor(wrap.colorCode)
                }
            }
        }
        colorList.adapter = colorAdapter
    }

    /**
     * With no "mode" extra the mode starts at 1. With no "connect_state_key" extra the current
     * device's status is used, or 0 if there is no current device. The receiver is registered
     * before refreshDeviceState runs.
     */
    private fun initData() {
        viewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        viewModel.setLightMode(intent.getIntExtra("mode", 1))
        viewModel.updateDeviceStatus(intent.getIntExtra(
            "connect_state_key", viewModel.getDevice()?.status ?: 0))
        ScentBleBroadcastReceiver(this, viewModel).register()
        viewModel.refreshDeviceState()
    }

    /**
     * Sets up every observer and click handler first and ends with initData, so the first values
     * pushed from initData arrive at registered observers.
     */
    override fun onEvent() {
        toolbar.setBackClickListener { finish() }
        viewModel.lightModeLiveData.observe(this) {
            updateScentButtons()
        }
        // lastMode is treated as the requested mode: it is reported for both outcomes, but it is
        // applied as lightMode only when the result is true. A failed request therefore leaves the
        // buttons on the previous mode.
        viewModel.colorQueryResultLiveData.observe(this) {
            dismissDialog()
            BuriedPointUtils.reportDualPortFreshenerLightResult("${viewModel.getModeName(viewModel.lastMode)}", it)
            if (!it) {
                toastShow(getString(R.string.str_setting_erro))
            } else {
                viewModel.setLightMode(viewModel.lastMode)
                // lightMode is read after setLightMode, so the event carries the newly applied
                // mode.
                EventBus.getDefault().post(
                    ScentLightModeEvent(
                        viewModel.lightMode
                    )
                )
            }
        }

        viewModel.chargingLiveData.observe(this) {
            updateChargingUi()
        }
        viewModel.batteryLiveData.observe(this) {
        }
        // On success the view model's saveTmpColor is called; on failure only a toast is shown.
        viewModel.colorSetResultLiveData.observe(this) {
            dismissDialog()
            if (it) {
                viewModel.saveTmpColor()
            } else {
                toastShow(getString(R.string.str_setting_erro))
            }
        }
        // Charging is queried only when the connection state equals 2; other values are ignored
        // here.
        viewModel.getConnectStateLiveData().observe(this) {
            if (it == 2) {
                viewModel.queryCharging()
            }
        }
        viewModel.singleColorLiveData.observe(this) {
            refreshSingleColorUI()
        }

        // Light modes: 0 single, 1 release, 2 dynamic, 3 romantic
        singleScentText.setTriggerClick {
            // Each mode button checks chargingTip first. A non-null tip is toasted and the click
            // stops, so no mode can be requested while it is set. saveLightMode's Boolean decides
            // whether to wait behind a dialog.
            val tip = viewModel.chargingTip
            if (tip != null) {
                toastShow(tip)
                return@setTriggerClick
            }
            if (viewModel.saveLightMode(0)) {
                showDialog()
            }
        }
        releaseScentText.setTriggerClick {
            val tip = viewModel.chargingTip
            if (tip != null) {
                toastShow(tip)
                return@setTriggerClick
            }
            if (viewModel.saveLightMode(1)) {
                showDialog()
            }
        }
        dynamicScentText.setTriggerClick {
            val tip = viewModel.chargingTip
            if (tip != null) {
                toastShow(tip)
                return@setTriggerClick
            }
            if (viewModel.saveLightMode(2)) {
                showDialog()
            }
        }
        romanticScentText.setTriggerClick {
            val tip = viewModel.chargingTip
            if (tip != null) {
                toastShow(tip)
                return@setTriggerClick
            }
            if (viewModel.saveLightMode(3)) {
                showDialog()
            }
        }
        initData()
    }

    /**
     * The current mode's button gets the c_fd6d06 fill with c_FFFFFF text and is disabled, so
     * tapping the current mode does nothing. Every other button is white with c_898989 text, and
     * only the current mode's panel is visible. For lightMode 2, only dynamicScentText is filled
     * and disabled, and only dynamicScentLayout shows. A value outside 0–3 leaves all four buttons
     * enabled and all four panels hidden.
     */
    private fun updateScentButtons() {
        val lightModeNow = viewModel.lightMode
        singleScentText.isEnabled = lightModeNow != 0
        singleScentText.getDelegate().setBackgroundColor(getColor(if (viewModel.lightMode == 0) R.color.c_fd6d06 else R.color.c_ffffff))
        singleScentText.setTextColor(getColor(if (viewModel.lightMode == 0) R.color.c_FFFFFF else R.color.c_898989))
        singleScentText.getDelegate().setStrokeColor(getColor(R.color.c_fd6d06))
        releaseScentText.isEnabled = viewModel.lightMode != 1
        releaseScentText.getDelegate().setBackgroundColor(getColor(if (viewModel.lightMode == 1) R.color.c_fd6d06 else R.color.c_ffffff))
        releaseScentText.setTextColor(getColor(if (viewModel.lightMode == 1) R.color.c_FFFFFF else R.color.c_898989))
        releaseScentText.getDelegate().setStrokeColor(getColor(R.color.c_fd6d06))
        dynamicScentText.isEnabled = viewModel.lightMode != 2
        dynamicScentText.getDelegate().setBackgroundColor(getColor(if (viewModel.lightMode == 2) R.color.c_fd6d06 else R.color.c_ffffff))
        dynamicScentText.setTextColor(getColor(if (viewModel.lightMode == 2) R.color.c_FFFFFF else R.color.c_898989))
        dynamicScentText.getDelegate().setStrokeColor(getColor(R.color.c_fd6d06))
        romanticScentText.isEnabled = viewModel.lightMode != 3
        romanticScentText.getDelegate().setBackgroundColor(getColor(if (viewModel.lightMode == 3) R.color.c_fd6d06 else R.color.c_ffffff))
        romanticScentText.setTextColor(getColor(if (viewModel.lightMode == 3) R.color.c_FFFFFF else R.color.c_898989))
        romanticScentText.getDelegate().setStrokeColor(getColor(R.color.c_fd6d06))
        singleScentLayout.visibility = if (viewModel.lightMode == 0) View.VISIBLE else View.GONE
        releaseScentLayout.visibility = if (viewModel.lightMode == 1) View.VISIBLE else View.GONE
        dynamicScentLayout.visibility = if (viewModel.lightMode == 2) View.VISIBLE else View.GONE
        romanticScentLayout.visibility = if (viewModel.lightMode == 3) View.VISIBLE else View.GONE

    }

    /**
     * matchColor runs in a coroutine launched on Main in lifecycleScope, which cancels the
     * coroutine when the activity is destroyed. A null pair leaves the selection and swatch
     * unchanged. Otherwise first is the adapter position to select, and second is a color resource
     * id passed to getColor.
     */
    fun refreshSingleColorUI() {
        lifecycleScope.launch(Dispatchers.Main) {
            val pair = viewModel.matchColor()
            pair?.let {
                colorAdapter?.selectPosition(it.first)
                singleColorText.getDelegate().setBackgroundColor(getColor(it.second))
            }

        }
    }

    /**
     * While charging, only enabled buttons (every one except the current mode's) are grayed to
     * c_50898989 text with white fill and stroke, so the selected mode keeps its look. All mode
     * panels hide and the charging panel shows.
     */
    fun updateChargingUi() {
        val charging = viewModel.isCharging
        if (charging) {
            if (singleScentText.isEnabled) {
                singleScentText.setTextColor(getColor(R.color.c_50898989))
                singleScentText.getDelegate().setBackgroundColor(getColor(R.color.c_ffffff))
                singleScentText.getDelegate().setStrokeColor(getColor(R.color.c_ffffff))
            }
            if (releaseScentText.isEnabled) {
                releaseScentText.setTextColor(getColor(R.color.c_50898989))
                releaseScentText.getDelegate().setBackgroundColor(getColor(R.color.c_ffffff))
                releaseScentText.getDelegate().setStrokeColor(getColor(R.color.c_ffffff))
            }
            if (dynamicScentText.isEnabled) {
                dynamicScentText.setTextColor(getColor(R.color.c_50898989))
                dynamicScentText.getDelegate().setBackgroundColor(getColor(R.color.c_ffffff))
                dynamicScentText.getDelegate().setStrokeColor(getColor(R.color.c_ffffff))
            }
            if (romanticScentText.isEnabled) {
                romanticScentText.setTextColor(getColor(R.color.c_50898989))
                romanticScentText.getDelegate().setBackgroundColor(getColor(R.color.c_ffffff))
                romanticScentText.getDelegate().setStrokeColor(getColor(R.color.c_ffffff))
            }
            singleScentLayout.isVisible = false
            releaseScentLayout.isVisible = false
            dynamicScentLayout.isVisible = false
            romanticScentLayout.isVisible = false
            chargingScentLayout.isVisible = true

        } else {
            // Restores the buttons and panels only when the charging panel is showing, so repeated
            // not-charging updates cause no redraw.
            if (chargingScentLayout.isVisible) {
                chargingScentLayout.isVisible = false
                updateScentButtons()
            }
        }
    }
}
