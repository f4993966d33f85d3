/*
 * Shows a device's screen pages in two lists, enabled and unused, and lets the user move pages
 * between them and reorder the enabled list by drag. Each move between lists immediately sends the
 * enabled item types through saveOrder. Leaving sort mode sends the full order, enabled then
 * unused, and waits behind a loading dialog. Replies arrive as GeekActionBean values on the view
 * model's generalSettings flow, chosen by code, and the page lists arrive on geekScreenResultFlow.
 * isSorted is the mode flag shared by updateSortUi, the click handlers and the reply handlers.
 */
package com.ralbenia.intelligent.view.activity.energeek

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.ui.widget.LoadingWithStateNewDialog
import com.base.module_common.extension.setTimerClick
import com.valvodex.model.control.GeekScreenItem
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEnergeekScreenBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.energeek.adapter.MainScreenAdapter
import com.ralbenia.intelligent.view.activity.energeek.adapter.SelectScreenAdapter
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.viewmodel.EnerGeekScreenViewModel
import com.ralbenia.intelligent.view.activity.energeek.widget.ItemTouchHelperCallback
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/EnerGeekScreenActivity")
class EnerGeekScreenActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {


    override fun getLayoutId(): Int {
        return R.layout.activity_energeek_screen
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    val viewModel: EnerGeekScreenViewModel by viewModels()

    private var binding: ActivityEnergeekScreenBinding? = null
    private var selectAdapter: SelectScreenAdapter? = null
    private var mainAdapter: MainScreenAdapter? = null
    private var loadingDialog: LoadingWithStateNewDialog? = null
    /**
     * True while sort mode is shown. Entering it is local, but it is only left when a code 08
     * reply with action 01 arrives.
     */
    private var isSorted = false
    private val TAG = "EnerGeekScreenActivity"


    /**
     * Nulling the field after dismiss makes the next showLoading build a fresh dialog instead of
     * reusing the dismissed one.
     */
    private fun dismissLoading() {
        loadingDialog?.let {
            it.dismiss()
            loadingDialog = null
        }
    }

    private fun initLiveData() {
        viewModel.getConnectStateLiveData().observe(this) { gearSwitch ->
        }
        lifecycleScope.launch {
            viewModel.generalSettings.collect {
                it?.let { data ->
                    Logger.d("$TAG mGeneralSettings it = $it")
                    // Codes other than 08 and 09 are ignored.
                    when (data.code) {
                        "08" -> { //设置屏幕排列返回
                            applySortSettingResult(data)
                        }
                        "09" -> { // 设置排序失败
                            applySortSettingFailure(data)
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.geekScreenResultFlow.collect {
                // The enabled list must be set first, because the unused adapter is handed the
                // enabled count read right after it.
                mainAdapter?.setItems(it.usingList)
                selectAdapter?.setItems(it.unusedList, mainAdapter?.countItems() ?: 0)
            }
        }
    }

    /**
     * Sort mode hides the unused list and its title and shows the sort tip. On the first call from
     * onInitView mainAdapter is still null, so the setSelectMode call is skipped and the initial
     * mode reaches that adapter through its constructor instead.
     */
    private fun updateSortUi() {
        binding?.apply {
            ivSorted.setImageResource(
                if (isSorted) R.mipmap.ener_screen_close else R.mipmap.ic_e_sorted
            )

            tvSortedTip.isVisible = isSorted
            tvUnusedTitle.isVisible = !isSorted
            rvUnused.isVisible = !isSorted
            mainAdapter?.setSelectMode(isSorted)
        }
    }

    private fun registerBleReceiver() {
        // Sets the device whose serial number onGetData compares against; the receiver is given
        // the view model itself.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).apply { register() }
    }

    private fun saveOrder() {
        // Sends only the enabled item types, in current adapter order; nothing is sent while
        // mainAdapter is null.
        mainAdapter?.getItemTypes()?.let { viewModel.setScreenPageSwitch(it) }
    }

    private fun showLoading(content: String) {
        if (loadingDialog == null) {
            loadingDialog = LoadingWithStateNewDialog(this).apply {
                setOnDismissListener {
                }
            }
            loadingDialog?.showLoading(content)
        } else {
            loadingDialog?.showLoading(content)
        }

    }

    private fun initRecyclerViews() {
        binding?.apply {
            //启用的view
            rvUsing?.let {
                mainAdapter = MainScreenAdapter(this@EnerGeekScreenActivity, isSorted,
                    itemClickListener = { deleteItem, pos ->
                        val current = mainAdapter
                        if (current?.itemCount == 1) {
                            // 如果当前 Adapter 只剩一个
                            toastShow(getString(R.string.str_retained_one))
                            // Returning from the lambda also skips saveOrder, so this click never
                            // empties the enabled list or sends an order.
                            return@MainScreenAdapter
                        } else {
                            mainAdapter?.removeItem(pos)
                            // Counted after removal, so with 3 enabled items the unused adapter
                            // receives 2.
                            val newCount = mainAdapter?.countItems() ?: 0
                            selectAdapter?.addItemAtTop(deleteItem, newCount)
                        }
                        saveOrder()
                    })
                it.adapter = mainAdapter
                var layoutManager = LinearLayoutManager(this@EnerGeekScreenActivity)
                layoutManager.orientation = RecyclerView.VERTICAL
                it.layoutManager = layoutManager
                val callback: ItemTouchHelper.Callback = ItemTouchHelperCallback(mainAdapter)
                val touchHelper = ItemTouchHelper(callback)
                touchHelper.attachToRecyclerView(it)
                // The adapter's selected-holder callback starts the drag on the same helper
                // attached to this RecyclerView.
                mainAdapter?.setOnHolderSelectedListener {
                    touchHelper.startDrag(it)
                }
            }


            rvUnused?.let {
                // The count is read after addItem, so it includes the item just moved; with 2
                // enabled items the unused adapter receives 3.
                selectAdapter =
                    SelectScreenAdapter(this@EnerGeekScreenActivity, itemClick = { item, pos ->
                        mainAdapter?.addItem(item)
                        val currentCount = mainAdapter?.countItems() ?: 0
                        selectAdapter?.removeItem(pos, currentCount)
                        saveOrder()
                    })
                it.adapter = selectAdapter
                var layoutManager = LinearLayoutManager(this@EnerGeekScreenActivity)
                layoutManager.orientation = RecyclerView.VERTICAL
                it.layoutManager = layoutManager
            }
        }

    }

    override fun onEvent() {
        initLiveData()
        binding?.apply {
            this.ivBack.setTimerClick {
                finish()
            }
            this.ivSorted.setTimerClick {
                // In sort mode the click asks the device to apply the order and waits; isSorted
                // flips only in applySortSettingResult. Outside sort mode it enters sort mode at
                // once, with no device call.
                if (isSorted) {
                    showLoading(getString(R.string.str_in_effect_please_wait))
                    // Enabled types come first, then unused ones, e.g. enabled [3, 1] and unused
                    // [2] send [3, 1, 2].
                    val list = mutableListOf<Int>()
                    mainAdapter?.getItemTypes()?.let {
                        list.addAll(it)
                    }
                    selectAdapter?.getItemType()?.let {
                        list.addAll(it)
                    }
                    viewModel.setScreenPageOrder(list)
                } else {
                    isSorted = !isSorted
                    updateSortUi()
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // takeIf yields null when no device is set or the serial numbers differ, so data meant for
        // other devices is dropped.
        val match = viewModel.deviceDto?.takeIf { it.sn == bean.sn }
        match?.let {
            viewModel.resolveData(bean.data)
        }
    }


    override fun onInitView(savedInstanceState: Bundle?) {
        // The binding must exist before updateSortUi and initRecyclerViews, since both do nothing
        // while it is null. The data request comes last, after the adapters exist, because list
        // results are applied only to non-null adapters.
        binding = ActivityEnergeekScreenBinding.bind(findViewById(R.id.root_view))
        registerBleReceiver()
        updateSortUi()
        initRecyclerViews()
        viewModel.getGeekScreenData()
        viewModel.sendVersionQuery()
    }

    private fun applySortSettingResult(bean: GeekActionBean){
        // Only action 01 is handled. Sort mode is left and the dialog closed whatever the value; a
        // value other than 01 only adds the failure toast, and the local order is kept.
        if (bean.action == "01") {
            isSorted =!isSorted
            updateSortUi()
            dismissLoading()
            if (bean.value != "01") {
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }
    }


    /**
     * isSorted is left unchanged here, so the screen stays in sort mode and the user can retry;
     * the loading dialog is dismissed on this path.
     */
    private fun applySortSettingFailure(bean: GeekActionBean) {
        if (bean.action == "01") {
            dismissLoading()
            // Besides the toast, a failing value sends the version query again, the same call
            // onInitView makes at start-up.
            if (bean.value != "01") {
                toastShow(getString(R.string.gesture_setting_fail))
                viewModel.sendVersionQuery()
            }
        }
    }

}
