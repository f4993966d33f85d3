/*
 * Draws a live temperature wave chart. Temperature pushes arrive through the EventBus handler, are
 * clamped at zero and kept in a sliding window of the last six readings, and refreshWaveViewData
 * maps them onto the x labels built in bindEvents. onInitView must run before any reading arrives,
 * since waveView is lateinit. While the startTimer interval runs, it replays the latest reading
 * every second on the main thread when the current device has status 2 or netOnLineStatus 2, so
 * the chart keeps advancing between pushes. stopTimer, also called from onDestroy, disposes that
 * interval.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.fragment

import android.os.Bundle
import android.widget.TextView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.widget.WaveView
import com.valvodex.model.control.DeviceTemperatureBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 充电星云：温度波形图
 */
class ChargingNebulaWaveFragment:BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
        /**
         * Null means no timer is running, which is how startTimer and stopTimer keep at most one
         * timer alive.
         */
        private var timerDisposable: Disposable? = null

        private lateinit var waveView : WaveView
        private var timeUnitView : TextView? = null

        /**
         * Starts from the module's cached value, so the timer can replay a reading before any push
         * arrives.
         */
        private var temperature = DeviceInfoModule.getInstance().chargingStationCurrentTempValue
        //图标数
        private var pointNum = 5
        //横轴坐标
        private val valueX =  ArrayList<String>()
        //左轴温度
        private val valueLeftY= HashMap<String, Float>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_charging_nebula_wave
    }

    override fun getViewImp(): BaseView<Any>? = null
    override fun lazyFetchData() {}

    override fun onInitView(view: Bundle?) {
        bindViews()
        bindEvents()
    }

    override fun needRegisterEvent(): Boolean = true

    override fun onEvent(){}

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }




    /**
     * 绑定View控件
     */
    private fun bindViews(){
        waveView = rootView.findViewById(R.id.chartview)
        timeUnitView = rootView.findViewById(R.id.tv_time_unit)
        timeUnitView?.text = getString(R.string.timing_task_choice_time) + "(s)"
    }

    private fun bindEvents(){
        /**
         * 初始化时间轴的坐标刻度
         */
        for (index in 0..pointNum) {
            // With pointNum 5, the range 0..5 gives six labels, "1" to "6".
            valueX.add("${index + 1}")
        }

        waveView.setmVlaueX(valueX)
        waveView.setmMaxYValue(100)
    }

    /**
     * 接收到设备推送的当前温度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveDeviceTemperature(deviceTemp: DeviceTemperatureBean) {
        // For example, a reading of -3.5 becomes 0f.
        temperature = if (deviceTemp.temperature < 0) 0f else deviceTemp.temperature
        // The window holds six readings at most, so a seventh reading drops the oldest first.
        if (temperatures.size >= pointNum+1){
            temperatures.removeAt(0)
        }
        // The list gets the reading clamped at 0, the same value the timer replays.
        temperatures.add(temperature)
        refreshWaveViewData()

    }

    private var temperatures= mutableListOf<Float>()
    /**
     * 刷新波形图
     */
    private fun refreshWaveViewData(){
        //实现波形
        valueLeftY.clear()
        // Reading i goes to label valueX[i]; for example, three readings fill keys "1", "2" and
        // "3".
        for (index in temperatures.indices){
            if (index<valueX.size){
                valueLeftY[valueX[index]] = temperatures[index]
            }
        }

        waveView.setmLeftData(valueLeftY)
     }



    /**
     * 开始计时器
     */
     fun startTimer() {
        // A second call while a timer exists does nothing.
        if (timerDisposable == null) {
            timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        Logger.d("ChargingStationWaveFragment 波形图计时器 time=$temperature")
                        val device = DeviceInfoModule.getInstance().currentDevice
                        if (device?.status == 2 || device?.netOnLineStatus == 2) {
                            receiveDeviceTemperature(DeviceTemperatureBean(temperature))
                        }
                    }
        }
    }


    /**
     * 停止计时器
     */
     fun stopTimer() {
        // Clearing the field lets a later startTimer create a new timer.
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            Logger.d( "ChargingStationWaveFragment timerCancel")
            timerDisposable!!.dispose()
            timerDisposable = null
        }
    }
}
