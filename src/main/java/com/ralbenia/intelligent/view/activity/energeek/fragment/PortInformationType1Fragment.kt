/*
 * Shows one port's live output power as a bar chart and a text total. onInitView binds the layout
 * and wraps its bar chart in a PowerChartManager. onEvent then starts collecting portRealTime from
 * the view model the fragment shares with its host activity. Each non-null value is added to the
 * chart and written into the power label. Both targets are nullable and reached through safe
 * calls, so values that arrive before onInitView are dropped rather than crashing.
 */
package com.ralbenia.intelligent.view.activity.energeek.fragment

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentPortInformationType1Binding
import com.ralbenia.intelligent.view.activity.energeek.bean.PortRealTimeData
import com.ralbenia.intelligent.view.activity.energeek.utils.PowerChartManager
import com.ralbenia.intelligent.view.activity.energeek.viewmodel.EnerGeekMainViewModel
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PortInformationType1Fragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Scoped to the host activity, so this fragment reads the same instance the activity holds.
     */
    private val viewModel: EnerGeekMainViewModel by activityViewModels()

    private var binding: FragmentPortInformationType1Binding? = null

    private var chartManager: PowerChartManager? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_port_information_type1
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun lazyFetchData() {

    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Creates binding and chartManager, which stay null until this runs.
        binding = FragmentPortInformationType1Binding.bind(rootView)
        binding?.barChart?.let {
            chartManager = PowerChartManager(it)
        }
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onEvent() {
        // Collection lasts until lifecycleScope is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.portRealTime.collect { data ->
                handleRealTimeData(data)
            }
        }
    }

    private suspend fun handleRealTimeData(data: PortRealTimeData?) {
        // Null emissions leave the chart and label unchanged.
        if (data == null) return
        Logger.d(
            "PortInformationType1Fragment mPortRealTimeInfoWrap data = $data"
        )
        chartManager?.addValue(data.getDisplayPower())
        binding?.apply {
            tvPower.text = getString(R.string.str_total_output, data.getDisplayPower().toString())
        }
    }

    /**
     * Feeds the chart a random value between 40 and 160 every second.
     */
    private fun startMock() {
        lifecycleScope.launch {
            // Runs until lifecycleScope is cancelled.
            while (true) {
                delay(1000)
                val mockValue = (40..160).random().toFloat()
                chartManager?.addValue(mockValue)
            }
        }
    }
}
