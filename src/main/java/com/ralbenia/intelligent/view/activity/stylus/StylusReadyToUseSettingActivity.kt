/*
 * Shows a two-row on/off chooser for the stylus ready-to-use setting. The rows are rebound from
 * viewModel.sensitivitySwitchLiveData, and a row is checked when its isOn equals that value.
 * Tapping the unchecked row asks the view model to apply that row's value. Each later emission
 * refreshes the list and stores the value as the activity result under QUICK_USE_STATE.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.valvodex.widget.bar.ComToolBar2
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityStylusCommonSettingBinding
import com.ralbenia.intelligent.databinding.ItemStylusCommonSettingBinding
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import kotlinx.coroutines.launch

@Route(path = "/control_center/activities/StylusReadyToUseSettingActivity", name = "提笔即用设置页面")
class StylusReadyToUseSettingActivity
    : BaseStylusActivity<ActivityStylusCommonSettingBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_stylus_common_setting
    }

    // Every emission, including later ones, goes through onQuickUseStateChanged. Both the list
    // refresh and the activity result depend on this observer.
    override fun initObserver() {
        viewModel.sensitivitySwitchLiveData.observe(this) {
            onQuickUseStateChanged(it)
        }
    }

    // Requests a sync once connected. The rows themselves refresh only when
    // sensitivitySwitchLiveData emits.
    override fun onConnected() {
        viewModel.sendSyncCommand()
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.toolbar.setTitText(getString(R.string.str_ready_to_use))
        binding.rvSetting.linear().divider {
            configureDivider()
        }.setup {
            addType<SettingItem>(R.layout.item_stylus_common_setting)
            onBind {
                val item = getModel<SettingItem>()
                val bind = getBinding<ItemStylusCommonSettingBinding>()
                bind.desc.text = item.desc
                bind.title.text = item.title
                // Makes the box display-only, so its state changes only when the rows are rebound.
                bind.checkbox.isClickable = false
                // While the value is null, neither row is checked.
                bind.checkbox.isChecked = viewModel.sensitivitySwitchLiveData.value == item.isOn
            }

            onClick(R.id.root_view) {
                val model = this.getModel<SettingItem>()
                // Already the current state, nothing to send
                if (model.isOn == viewModel.sensitivitySwitchLiveData.value) {
                    return@onClick
                }
                // Only the request is sent here. The checkmark moves only after the live data
                // emits the new value.
                lifecycleScope.launch {
                    viewModel.setReadyToUse(model.isOn)
                }
            }
        }

        binding.toolbar.setTriggerClick {
            finish()
        }

        loadSettingItems()
    }

    override fun createBinding(): ActivityStylusCommonSettingBinding {
        // Binds to the view already inflated with getLayoutId's layout, so root_view must exist in
        // it.
        return ActivityStylusCommonSettingBinding.bind(findViewById(R.id.root_view))
    }

    override fun onDisconnected() {
    }

    override fun onEvent() {
    }


    private fun onQuickUseStateChanged(isEnable: Boolean?) {
        // A full refresh rebinds both rows, moving the checkmark to the row that matches the new
        // value.
        binding.rvSetting.bindingAdapter.notifyDataSetChanged()
        val returnIntent = Intent()
        returnIntent.putExtra("QUICK_USE_STATE", isEnable!!)
        // The result is replaced on each change, so the caller receives the latest state.
        setResult(Activity.RESULT_OK, returnIntent)
    }

    // isOn is both the value this row represents and the value sent when it is tapped.
    data class SettingItem(val isOn: Boolean, val title: String, val desc: String)

    // Produces the fixed order of the 'on' row first, then the 'off' row.
    private fun loadSettingItems() {
        val items = mutableListOf<SettingItem>()

        val desc1 = getString(R.string.timed_on)
        val title1 = getString(R.string.str_ready_to_use_on_tip)
        items.add(SettingItem(isOn = true, desc1, title1))
        val desc2 = getString(R.string.time_off)
        val title2 = getString(R.string.str_ready_to_use_off_tip)
        items.add(SettingItem(isOn = false, desc2, title2))

        binding.rvSetting.bindingAdapter.models = items
    }

    // Sets a one-dp divider in a light grey colour, inset by seventeen dp.
    private fun DefaultDecoration.configureDivider() {
        this@configureDivider.setColor(resources.getColor(R.color.c_F2F2F2))
        this.setDivider(resources.getDimensionPixelSize(R.dimen.dp1))
        this.setMargin(resources.getDimensionPixelSize(R.dimen.dp17))
    }
}
