/*
 * Shows live per-port readings: up to five C ports and the first entry of aList, each as a power
 * line and a voltage/current line. onInitView binds the inflated root view, and onEvent starts a
 * coroutine that collects portRealTime from the activity-shared view model. Each emission goes to
 * handleRealTimeData, which writes formatted strings into the binding. Every write uses a safe
 * call on binding, so updates that arrive before onInitView has run are silently dropped.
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
import com.ralbenia.intelligent.databinding.FragmentPortInformationType2Binding
import com.ralbenia.intelligent.view.activity.energeek.bean.PortRealTimeData
import com.ralbenia.intelligent.view.activity.energeek.viewmodel.EnerGeekMainViewModel
import com.orhanobut.logger.Logger
import kotlinx.coroutines.launch

class PortInformationType2Fragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Set in onInitView and read only through safe calls, so a null binding turns each text update
     * into a no-op.
     */
    var binding: FragmentPortInformationType2Binding? = null

    /**
     * Shared with the host activity, so every fragment using this view model reads the same
     * portRealTime.
     */
    private val viewModel by activityViewModels<EnerGeekMainViewModel>()

    override fun getLayoutId() = R.layout.fragment_port_information_type2

    /**
     * No view implementation is supplied, so the presenter type parameters serve only to satisfy
     * BaseFragment.
     */
    override fun getViewImp(): BaseView<Any>? = null

    override fun needRegisterEvent() = false

    /**
     * Left empty because this fragment receives data only through the portRealTime collection
     * started in onEvent.
     */
    override fun lazyFetchData() {
    }

    override fun onInitView(bundle: Bundle?) {
        binding = FragmentPortInformationType2Binding.bind(rootView)
    }

    override fun onEvent() {
        // The coroutine is bound to the fragment's lifecycleScope and is cancelled when the
        // fragment is destroyed, not when its view is.
        lifecycleScope.launch {
            viewModel.portRealTime.collect {
                handleRealTimeData(it)
            }
        }
    }

    /**
     * A null emission returns without touching the views, so the previous readings stay on screen.
     */
    private fun handleRealTimeData(data: PortRealTimeData?) {
        data?.let {
            Logger.d("PortInformationType2Fragment mPortRealTimeInfoWrap data = ${data}")
            // Each C port index fills its own power and voltage/current rows
            it.cList?.forEachIndexed { index, portInfo ->
                when (index) {
                    // Only indices 0 to 4 map to rows. With three C entries, c1 to c3 update while
                    // c4 and c5 keep their last text, and any sixth entry is ignored.
                    0 -> {
                        // erg_save_power receives displayPower as its only format argument.
                        binding?.c1Power?.text =
                            getString(R.string.erg_save_power, portInfo.displayPower)
                        // str_port_info takes voltage first and current second, both converted to
                        // strings.
                        binding?.c1Des?.text =
                            getString(
                                R.string.str_port_info,
                                portInfo.displayVoltage.toString(),
                                portInfo.displayCurrent.toString()
                            )
                    }

                    1 -> {
                        binding?.c2Power?.text =
                            getString(R.string.erg_save_power, portInfo.displayPower)
                        binding?.c2Des?.text =
                            getString(
                                R.string.str_port_info,
                                portInfo.displayVoltage.toString(),
                                portInfo.displayCurrent.toString()
                            )
                    }

                    2 -> {
                        binding?.c3Power?.text =
                            getString(R.string.erg_save_power, portInfo.displayPower)
                        binding?.c3Des?.text =
                            getString(
                                R.string.str_port_info,
                                portInfo.displayVoltage.toString(),
                                portInfo.displayCurrent.toString()
                            )
                    }

                    3 -> {
                        binding?.c4Power?.text =
                            getString(R.string.erg_save_power, portInfo.displayPower)
                        binding?.c4Des?.text =
                            getString(
                                R.string.str_port_info,
                                portInfo.displayVoltage.toString(),
                                portInfo.displayCurrent.toString()
                            )
                    }

                    4 -> {
                        binding?.c5Power?.text =
                            getString(R.string.erg_save_power, portInfo.displayPower)
                        binding?.c5Des?.text =
                            getString(
                                R.string.str_port_info,
                                portInfo.displayVoltage.toString(),
                                portInfo.displayCurrent.toString()
                            )
                    }
                }
            }
            // A null or empty aList leaves the u rows unchanged. Only element 0 is shown, so with
            // two entries the second is ignored.
            it.aList?.let { list ->
                list.ifEmpty { null }?.also {
                    binding?.uPower?.text =
                        getString(R.string.erg_save_power, it[0].displayPower)
                    binding?.uDes?.text =
                        getString(
                            R.string.str_port_info,
                            it[0].displayVoltage.toString(),
                            it[0].displayCurrent.toString()
                        )
                }
            }
        }
    }


}
