/*
 * Shows and edits the LED brightness of the current energy-storage device as a bar of segments,
 * one per 10 percent. The starting value comes from the "brightness_key" intent extra. Dragging
 * the bar sends segments times ten to NRGViewModel, and ledBrightnessLive redraws the bar from the
 * model's value. BLE data from EventBus goes to processBleData, and a success on secondBoolLive
 * sets result code 11 without closing the page.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.event.ErgStorageBleEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.NRGBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.ralbenia.intelligent.view.viewmodel.NRGViewModel
import com.ralbenia.intelligent.widget.SegmentProgressBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/NGRStorageLedActivity", name = "LED亮度页面", extras = 2)
class NRGStorageLedBrightnessActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel: NRGViewModel by viewModels()


    override fun getLayoutId(): Int {
        return R.layout.activity_ngr_led_brightness
    }

    override fun getView(): BaseView<*>? = null

    /**
     * Uses the views bound in onInitView; their lateinit fields throw if this runs before
     * onInitView.
     */
    override fun onEvent() {
        toolbar.setOnLeftClickListener { onBackClick(it) }
        // Each change reports a segment count, so segment 7 becomes a brightness of 70.
        ledBrightnessBar.setOnProgressListener(object : SegmentProgressBar.ProgressListener {
            override fun onProgressChanged(progress: Int) {
                // 进度格数换算为亮度百分比
                viewModel.setProgress(progress * 10)
            }
        })
        viewModel.ledBrightnessLive.observe(this, Observer { updateProgress(it as Int) })
        viewModel.secondBoolLive.observe(this, Observer { onSaveResult(it as Boolean) })
        initData()
    }


    private fun onBackClick(v: View) {
        this.finish()
    }

    private fun updateProgress(progress: Int) {
        // 亮度限制在10~100，按10%一格显示
        this.ledBrightnessBar.setProgress(progress.coerceAtLeast(10).coerceAtMost(100) / 10)
    }

    private fun onSaveResult(success: Boolean) {
        if (success) {
            // A failed save gives no feedback and leaves the result unchanged.
            this.setResult(11, Intent())
        }
    }

    private fun initData() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // If the extra is missing, the view model is given 0.
        viewModel.setLedBrightness(intent.getIntExtra("brightness_key", 0))
        NRGBleBroadcastReceiver(
            this,
            *arrayOf<BleViewModelV2>(viewModel)
        ).register()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeErgStorageBleEvent(bean: ErgStorageBleEvent) {
        viewModel.processBleData(bean.data)
    }

    /**
     * 标题栏
     */
    private lateinit var toolbar: ComToolBar

    /**
     * LED亮度进度条
     */
    private lateinit var ledBrightnessBar: SegmentProgressBar

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        ledBrightnessBar = findViewById(R.id.spb_led_brightness)
        toolbar.setDividerVisible(false)
        toolbar.setTitle(getString(R.string.str_led_brightness))
    }
}
