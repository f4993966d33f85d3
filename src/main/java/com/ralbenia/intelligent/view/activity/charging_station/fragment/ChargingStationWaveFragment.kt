/*
 * Draws a rolling chart of the last six temperature readings on a WaveView, with x-axis labels "1"
 * to "6" and a y maximum of 100. Each reading passed to receiveDeviceTemperature is appended,
 * dropping the oldest beyond six, and the chart is rebuilt from the list. startTimer, called from
 * outside, re-feeds the latest temperature once a second while the current device has status 2 or
 * netOnLineStatus 2, so the curve keeps advancing between real readings. stopTimer, which also
 * runs in onDestroy, ends that loop.
 */
package com.ralbenia.intelligent.view.activity.charging_station.fragment

import android.os.Bundle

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

class ChargingStationWaveFragment(

): BaseFragment<BaseModel,BasePresenter<BaseView<Any>,BaseModel>>() {

    private lateinit var chartview : WaveView
    private var timerDisposable: Disposable? = null
    /**
     * The setup loop includes both ends, so 5 gives six labels.
     */
    private var xAxisCount = 5//坐标轴数量

    private val xValues: ArrayList<String> = ArrayList()
    private val leftData: HashMap<String, Float> = HashMap()

    private var temperatures: MutableList<Float> = mutableListOf()

    /**
     * Taken from the global module when the fragment is constructed, so the timer has a value to
     * repeat before any reading arrives.
     */
    private var temperature: Float = DeviceInfoModule.getInstance().chargingStationCurrentTempValue

    override fun getLayoutId(): Int {
        return R.layout.fragment_charging_station_wave
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onEvent() {

    }

    override fun onInitView(savedInstanceState: Bundle?) {

        initChartView()
        setupXAxis()
    }

    override fun lazyFetchData() {

    }

    override fun getViewImp(): BaseView<BaseModel>? {
        return null
    }

    private fun initChartView() {
        chartview = rootView.findViewById(R.id.chartview)
    }


    private fun setupXAxis() {

        // Example: with xAxisCount 5, i runs 0..5 and the labels are "1" to "6".
        for (i in 0..xAxisCount) {
            xValues.add((i + 1).toString())
        }
        chartview.setmVlaueX(xValues)
        chartview.setmMaxYValue(100)
    }

    private fun refreshChart() {
        leftData.clear()
        // Readings are keyed by label in order, oldest at "1". The size check skips any reading
        // beyond the number of labels.
        for (i in temperatures.indices) {
            if (i < xValues.size) {
                leftData[xValues[i]] = temperatures[i]
            }
        }
        chartview.setmLeftData(leftData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveDeviceTemperature(deviceTemp: DeviceTemperatureBean) {
        temperature = deviceTemp.temperature
        // Keeps at most six readings, one per label; the oldest is dropped first.
        if (temperatures.size >= 6) {
            temperatures.removeAt(0)
        }
        temperatures.add(deviceTemp.temperature)
        refreshChart()
    }

    fun startTimer() {
        // The null check stops a second call from starting a parallel timer; stopTimer resets the
        // field to null so the timer can be started again.
        if (timerDisposable == null) {
            timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.d("ChargingStationWaveFragment 波形图计时器 time=${this.temperature}")
                    val device = DeviceInfoModule.getInstance().currentDevice
                    // Both checks use 2 as the online value, so the curve stops advancing while
                    // the device is offline.
                    if (device?.status == 2 || device?.netOnLineStatus == 2) {
                        this.receiveDeviceTemperature(DeviceTemperatureBean(this.temperature))
                    }
                }
        }
    }

    fun stopTimer() {
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            Logger.d("ChargingStationWaveFragment timerCancel")
            timerDisposable?.dispose()
            timerDisposable = null
        }
    }

    override fun onDestroy() {
        stopTimer()
        super.onDestroy()
    }
}
