/*
 * Shows the alarms held by the activity-scoped SleepAlarmViewModel and switches between the list
 * and an empty layout. onInitView binds the root view and builds the adapter. onEvent collects
 * alarmUiState while the view is at least STARTED and routes each state to handleState. Adapter
 * callbacks carry a nullable flag: a row click opens the edit screen through ARouter, and a switch
 * toggle asks the view model to enable or disable the alarm. Both are dropped while the view model
 * reports no connection. onDestroyView detaches the list and clears the binding.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.model.control.AlarmItem
import com.valvodex.model.control.AlarmUiData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentSleepAlarmListBinding
import com.ralbenia.intelligent.view.activity.sleepalarm.SleepAlarmActivity
import com.ralbenia.intelligent.view.activity.sleepalarm.adapter.SleepAlarmAdapter
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.SleepAlarmViewModel
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.UiState
import kotlinx.coroutines.launch

class SleepAlarmListFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    var binding: FragmentSleepAlarmListBinding? = null

    /**
     * Shared with the host activity, so this fragment sees the same state as other screens of that
     * activity.
     */
    private val alarmViewModel: SleepAlarmViewModel by activityViewModels()

    // BaseRecyclerViewAdapterHelper
    private var alarmAdapter: SleepAlarmAdapter? = null
    override fun getLayoutId() = R.layout.fragment_sleep_alarm_list

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // The binding must exist before initRecyclerView, which returns without creating an
        // adapter when binding or alarmList is null.
        binding = FragmentSleepAlarmListBinding.bind(rootView)
        initRecyclerView()
    }

    override fun lazyFetchData() {

    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onEvent() {
        // The collection is tied to the view lifecycle: it is cancelled below STARTED and
        // restarted on the next start, so stale views are never updated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                alarmViewModel.alarmUiState.collect { state ->
                    handleState(state)
                }
            }
        }
    }

    private fun initRecyclerView() {
        binding?.alarmList?.let { list ->
            list.layoutManager = LinearLayoutManager(list.context)
            // A null switch state means the item itself was clicked
            alarmAdapter = SleepAlarmAdapter { item, enabled ->
                if (enabled == null) onAlarmClick(item) else onAlarmSwitchChanged(item, enabled)
            }
            list.adapter = alarmAdapter
        }
    }

    private fun handleState(state: UiState<*>) {
        // Only Success and Empty change the screen; any other state leaves it as it is. Success
        // data is cast to AlarmUiData, and any other payload type throws.
        when (state) {
            is UiState.Success<*> -> {
                // 显示闹钟列表
                showAlarms(state.data as AlarmUiData)
            }

            is UiState.Empty -> {
                // 显示空状态
                showEmptyState()
            }

            else -> {}
        }
    }

    private fun showAlarms(data: AlarmUiData) {
        binding?.emptyLayout?.visibility = View.GONE
        binding?.alarmList?.visibility = View.VISIBLE
        // The enabled and disabled alarms are passed to the adapter as two separate groups.
        alarmAdapter?.setAlarmGroups(data.enabledAlarms, data.disabledAlarms)
    }

    private fun showEmptyState() {
        binding?.emptyLayout?.visibility = View.VISIBLE
        binding?.alarmList?.visibility = View.GONE
        // The old rows are also cleared, so they do not reappear when the list is shown again.
        alarmAdapter?.setNewData(ArrayList())
    }

    private fun onAlarmClick(alarm: AlarmItem) {
        if (!alarmViewModel.isConnected()) return
        // Navigation only works from a SleepAlarmActivity host. Action type 1 and the serialized
        // alarm are the extras passed to the edit screen.
        val ctx = activity as? SleepAlarmActivity ?: return
        val postcard = ARouter.getInstance().build("/control_center/activities/SleepAlarmEditActivity")
            .withInt("key_action_type", 1)
            .withSerializable("key_extra_alarm", alarm)
        ctx.navigate(postcard)
    }

    private fun onAlarmSwitchChanged(alarm: AlarmItem, enabled: Boolean) {
        if (!alarmViewModel.isConnected()) return
        alarmViewModel.setAlarmEnabled(alarm, enabled)
    }


    // 释放RecyclerView资源
    private fun releaseRecyclerView() {
        // The adapter and layout manager are detached before the binding is dropped, so the list
        // holds no references to them after the view is destroyed.
        binding?.alarmList?.apply {
            adapter = null
            layoutManager = null
        }
    }

    override fun onDestroyView() {
        // 释放RecyclerView资源
        releaseRecyclerView()
        // Once this is null, every later binding?. call in this fragment does nothing.
        binding = null
        super.onDestroyView()
    }
}
