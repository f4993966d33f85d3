/*
 * Lists the user's custom port modes for the current device and lets the user add, edit, select or
 * delete them. Editing and adding open the create screen, and the list is reloaded on every resume
 * so changes made there appear. Selecting a row, or deleting the selected one, is a round trip:
 * the row index is kept in pendingPosition or deletePosition, the view model sends a request, and
 * the UI changes only when a matching reply arrives on generalSettings. Device data reaches the
 * view model through onGetData, filtered by sn, and through a receiver built with the view model.
 */
package com.ralbenia.intelligent.view.activity.energeek

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setTimerClick
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEnergeekCustomListBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.energeek.adapter.CustomListAdapter
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.bean.PortInfoData
import com.ralbenia.intelligent.view.activity.energeek.viewmodel.EnerGeekMainViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.lxj.xpopup.core.BasePopupView
import com.orhanobut.logger.Logger
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/EnerGeekCustomListActivity")
class EnerGeekCustomListActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    var binding: ActivityEnergeekCustomListBinding? = null
    var adapter: CustomListAdapter? = null
    val tag = "EnerGeekCustomListActivity"
    private val viewModel by viewModels<EnerGeekMainViewModel>()
    /**
     * Row whose selection awaits a device reply, or NO_POSITION (-1) when none is pending.
     */
    var pendingPosition: Int = RecyclerView.NO_POSITION
    /**
     * Row whose deletion awaits a device reply, or NO_POSITION when none is pending.
     */
    var deletePosition: Int = RecyclerView.NO_POSITION
    override fun getLayoutId(): Int {
        return R.layout.activity_energeek_custom_list
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onInitView(bundle:Bundle?) {
        // initDeviceData runs before initRecyclerView, so the view model holds the device before
        // any row action can reach it.
        binding = ActivityEnergeekCustomListBinding.bind(findViewById(R.id.root_view))
        initDeviceData()
        initRecyclerView()
    }

    override fun onEvent() {
        binding?.ivBack?.setTimerClick { onBackClick(it) }
        binding?.tvAdd?.setTimerClick { onAddClick(it) }
        observeGeneralSettings()
    }

    override fun onResume() {
        super.onResume()

        // 每次返回页面刷新数据
        val list = viewModel.getCustomPortList()
        // Items are replaced before the selection is restored, so setSelectedItem matches against
        // the fresh list. The empty view is then updated to match it.
        adapter?.replaceItems(list)
        adapter?.setSelectedItem(viewModel.getCurrentCustomPort())
        updateEmptyView()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        val mDeviceDto = viewModel.deviceDto
        // Data is ignored while deviceDto is null or when the sn differs, so replies from other
        // devices never reach the view model.
        if (mDeviceDto != null && mDeviceDto.sn  == bean.sn) {
            viewModel.onRawData(bean.data)
        }
    }

    private fun initDeviceData(){

        // currentDevice may be null and is passed through as is.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this,viewModel).register()
    }

    fun initRecyclerView() {

        binding?.rvList?.layoutManager = LinearLayoutManager(this)
        adapter = CustomListAdapter(this)
        binding?.rvList?.adapter = adapter

        adapter?.setItemActionListener { action, position, item ->
            onItemAction(action, position, item)
        }
    }

    private fun onItemAction(action: Int, position: Int, item: PortInfoData) {
        when (action) {
            // Editing opens the create screen with action type 1 and the item, while onAddClick
            // uses type 0 and no item.
            CustomListAdapter.ACTION_CONTENT -> {
                // 点击内容区域 → 编辑
                ARouter.getInstance().build("/control_center/activities/EnerGeekCreateCustomActivity")
                    .withInt("key_action_type", 1)
                    .withSerializable("key_model_info", item)
                    .navigation()
            }
            CustomListAdapter.ACTION_CHECK -> {
                // 点击对号 → 选中自定义模式
                pendingPosition = position
                // The row is not marked here; handleSelectResult marks pendingPosition only after
                // a successful reply.
                viewModel.setPortInfo(item)
            }
            CustomListAdapter.ACTION_DELETE -> {
                // 点击删除图标 → 显示确认弹窗
                confirmDelete(position, item)
            }
            else -> {}
        }
    }

    fun onBackClick(view: ImageView) {
        finish()
    }

    fun onAddClick(view: RoundTextView) {
        ARouter.getInstance().build("/control_center/activities/EnerGeekCreateCustomActivity")
            .withInt("key_action_type", 0)
            .navigation()
    }
    private fun observeGeneralSettings() {
        // Collects for the activity's lifecycle and skips null values. Code "01" routes to delete
        // handling, "02" to select handling, and any other code is ignored.
        lifecycleScope.launch {
            viewModel.generalSettings.collect { it ->
                if (it == null) return@collect
                Logger.d("$tag mGeneralSettingsQueryRespond it = $it")
                when (it.code) {
                    "01" -> handleDeleteResult(it)
                    "02" -> handleSelectResult(it)
                }
            }
        }
    }

    private fun handleSelectResult(it: GeekActionBean) {
        // Only action "01" is handled, and only then is pendingPosition reset. On value "01" the
        // row is marked and saved as the current port. Any other value shows a failure toast and
        // leaves the old selection.
        if (it.action == "01") {
            if (it.value == "01") {
                // 设备回包成功 → 附带选中变换
                if (pendingPosition >= 0) {
                    adapter?.selectPosition(pendingPosition)
                    // 记录当前选中的自定义模式
                    adapter?.getItem(pendingPosition)?.let { target ->
                        viewModel.saveCurrentCustomPort(target)
                    }
                }
            } else {
                // 设备回包失败 → 保持原选中状态
                toastShow(getString(R.string.gesture_setting_fail))
            }
            pendingPosition = RecyclerView.NO_POSITION
        }
    }

    fun handleDeleteResult(it: GeekActionBean) {
        // The dialog is dismissed for any action "01" reply. On success the row is removed only if
        // the view model confirms the delete. The saved current port is cleared because the
        // deleted row was the selected one.
        if (it.action == "01") {
            dismissDialog()
            if (it.value == "01") {
                adapter?.getItem(deletePosition)?.let { deleteTarget ->
                    if (viewModel.deleteCustomPort(deleteTarget)) {
                        adapter?.removeAt(deletePosition)
                        viewModel.saveCurrentCustomPort(null)
                    }
                    updateEmptyView()
                }
            } else {
                toastShow(getString(R.string.gesture_setting_fail))
            }
            deletePosition = RecyclerView.NO_POSITION
        }
    }

    fun updateEmptyView() {
        binding?.tvEmpty?.visibility =
            if (adapter?.isListEmpty() == true) View.VISIBLE else View.GONE
    }

    fun confirmDelete(position: Int, item: PortInfoData) {
        // With no adapter the row counts as unselected and is deleted locally.
        val isSelected = adapter?.isItemChecked(position) ?: false
        showDeleteDialog(isSelected){
            // onDeleteDecision returns a lambda, which is invoked at once here.
            onDeleteDecision(isSelected, item, position).invoke()
        }
    }
    private fun onDeleteDecision(
        isSelected: Boolean,
        data: PortInfoData,
        position: Int
    ): () -> Unit = {
        if (!isSelected){
            if (viewModel.deleteCustomPort(data)) {
                adapter?.removeAt(position)
            }
            updateEmptyView()
        } else {
            deletePosition = position
            viewModel.requestDeviceInfo()
        }
    }

    fun onDeleteCancel(popup: BasePopupView) {
        popup.dismiss()
        // Also closes the row the adapter left open, so a cancelled delete leaves no row swiped
        // open.
        adapter?.closeOpenedLayout()
    }

    fun onDeleteConfirm(
        callBack:()->Unit,
        popup: BasePopupView
    ) {
        // The decision runs before the popup is dismissed.
        callBack()
        popup.dismiss()
    }
    fun showDeleteDialog(isSelected: Boolean,callBack:()->Unit) {
        // The message depends on whether the row is the selected one.
        val content = getString(
            if (isSelected) R.string.str_is_delect_model_reback
            else R.string.str_is_delect_model
        )
        ValvoDexNewUIPopWindow(
            this,
            PopWindowType.FullContentBtnNewStylePopWindow(
                content,
                "",
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_sure),
                ::onDeleteCancel,
                { popup -> onDeleteConfirm(callBack, popup) },
                PopWindowPar(Gravity.CENTER, false, false),null
            )
        ).show()
    }
}
