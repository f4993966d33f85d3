/*
 * Shows a settings list for a stylus device and lets the user rename it, open the quick-use and
 * firmware-upgrade screens, or unbind it. buildSettingList assembles SettingItem rows from
 * viewModel state and stores them in settingItems, whose observer hands the list to the
 * RecyclerView adapter. Later LiveData changes from the view model (quick-use switch, firmware
 * version, update availability) go through updateItem, which edits one row in place and redraws
 * only that position. The full list is rebuilt on creation and on each connect or disconnect.
 * updateItem can only touch rows present in the latest build, so while disconnected the quick-use
 * and version updates find no row and are dropped.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setSafeClick
import com.base.module_common.extension.setSingleClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityStylusGeneralSettingBinding
import com.ralbenia.intelligent.databinding.ItemStylusSettingBinding
import com.ralbenia.intelligent.view.dialog.CenterWithEditPopWindowV2
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.lxj.xpopup.core.BasePopupView
import com.orhanobut.logger.Logger
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch

/**
 * 电容笔设置页面
 * 展示设备信息和快速使用设置，支持改名和解绑
 */
@Route(path = "/control_center/activities/StylusGeneralSettingActivity", name = "电容笔设置页面")
class StylusGeneralSettingActivity : BaseStylusActivity<ActivityStylusGeneralSettingBinding>() {

    // 设置项数据
    private val settingItems = MutableLiveData<List<SettingItem>>()

    override fun getLayoutId(): Int = R.layout.activity_stylus_general_setting

    override fun createBinding(): ActivityStylusGeneralSettingBinding {
        // Binds to the existing view with id root_view instead of inflating, so the layout must
        // already be set on the activity when this runs.
        return ActivityStylusGeneralSettingBinding.bind(findViewById<View>(R.id.root_view))
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.rvSetting.apply {
            linear().setup {
                addType<SettingItem>(R.layout.item_stylus_setting)

                // Each row sets the visibility of its value text, arrow icon and red-dot overlay
                // from the item's flags, so a recycled view never keeps the previous row's state.
                onBind {
                    val item = getModel<SettingItem>()
                    getBinding<ItemStylusSettingBinding>().let {
                        it.value.visibility = if (item.valueVisible) View.VISIBLE else View.GONE
                        it.gotoIcon.visibility = if (item.gotoIconVisible) View.VISIBLE else View.GONE
                        it.title.text = item.title
                        it.value.text = item.textValue
                        it.overlay.visibility = if (item.redPointVisible) View.VISIBLE else View.GONE
                    }
                }

                // Clicks are routed by the item's id, which comes from the matching Creator; the
                // model row has no branch, so tapping it does nothing.
                onClick(R.id.root_view) {
                    when (getModel<SettingItem>().id) {
                        SettingItem.name.id -> {
                            showRenameDialog()
                        }

                        SettingItem.readyToUse.id -> {
                            // The quick-use screen opens only while connected; its result returns
                            // through onActivityResult with request code 10410.
                            if (viewModel.isConnected()) {
                                ARouter.getInstance()
                                    .build("/control_center/activities/StylusReadyToUseSettingActivity")
                                    .navigation(
                                        this@StylusGeneralSettingActivity,
                                        10410
                                    )
                            }
                        }

                        SettingItem.version.id -> {
                            // The upgrade screen opens only when connected and firmwareLiveData is
                            // exactly true; null, false or a dropped connection all fall through
                            // to the newest-version toast.
                            if (viewModel.isConnected()
                                && viewModel.firmwareLiveData.value == true
                            ) {
                                ARouter.getInstance()
                                    .build("/control_center/activities/StylusUpgradeActivity")
                                    .withSerializable("firmwareData", viewModel.firmwareInfo)
                                    .navigation(this@StylusGeneralSettingActivity, 10411)
                            } else {
                                toastShow(R.string.is_newest_version)
                            }
                        }
                    }
                }
            }

            divider {
                setDivider(resources.getDimensionPixelSize(R.dimen.dp1))
                setColor(resources.getColor(R.color.c_F2F2F2))
                setMargin(resources.getDimensionPixelSize(R.dimen.dp5))
            }
        }

        // 设置点击监听
        binding.toolbar.setSafeClick {
            finish()
        }

        // The clicked view is passed on, but the lambdas inside showUnbindDialog use the popup
        // instance they receive, not this view.
        binding.rlUnbindindSetting.setSingleClick {
            showUnbindDialog(it)
        }

        // 构建设置项列表
        buildSettingList()
    }

    /**
     * versionLiveData gets two observers; both write the version row text, and only the first also
     * calls queryFirmwareInfo with that version.
     */
    override fun initObserver() {
        // 观察设置项变化
        settingItems.observe(this) { items ->
            binding.rvSetting.bindingAdapter.models = items
        }

        // 观察快速使用功能状态变化
        viewModel.sensitivitySwitchLiveData.observe(this) { isEnabled ->
            updateQuickUseItem(isEnabled)
        }

        // 观察固件版本变化
        viewModel.versionLiveData.observe(this) { version ->
            version?.let { updateFirmwareVersion(it) }
        }
        // 再次观察固件版本，刷新版本文本
        viewModel.versionLiveData.observe(this) { version ->
            version?.let { updateVersionText(it) }
        }

        // 观察固件更新状态，控制版本项红点
        viewModel.firmwareLiveData.observe(this) { visible ->
            updateVersionRedPoint(visible)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the quick-use request is handled here, and the result of the upgrade request 10411
        // is ignored. Null data or a missing extra posts false, which updateQuickUseItem shows as
        // off.
        if (requestCode == 10410 && resultCode == RESULT_OK) {
            viewModel.sensitivitySwitchLiveData.postValue(
                data?.getBooleanExtra("QUICK_USE_STATE", false) ?: false
            )
        }
    }

    override fun onEvent() {

    }

    /**
     * The list is rebuilt before the sync and ready commands go out, so the quick-use and version
     * rows already exist when their updates arrive through updateItem.
     */
    override fun onConnected() {
        buildSettingList()
        viewModel.sendSyncCommand()
        viewModel.sendReadyCommand()
    }

    override fun onDisconnected() {
        // Rebuilding while disconnected drops the quick-use and version rows, leaving only model
        // and name.
        buildSettingList()
    }

    /**
     * 取消配对
     */
    private fun showUnbindDialog(it: View) {
        // Cancel only dismisses the popup; confirm hands the popup to unbindDevice.
        val dialog = ValvoDexNewUIPopWindow(
            this, PopWindowType.FullContentBtnPopWindow(
                resources.getString(R.string.str_unbind_device),
                "",
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_sure),
                { dismissPopup(it) },
                { unbindDevice(it) },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        )
        dialog.showPopWindow()
    }

    private fun dismissPopup(lazyPopupWindow: BasePopupView) {
        lazyPopupWindow.dismiss()
    }

    private fun unbindDevice(lazyPopupWindow: BasePopupView) {
        // launch returns at once, so the confirm popup at the end is dismissed before the unbind
        // request finishes, and the loading dialog covers the wait.
        lifecycleScope.launch {
            showDialog()
            val result = viewModel.unBindDevice()
            dismissDialog()
            // Success reports RESULT_OK to the caller and closes this screen. Failure shows the
            // ResponseThrowable errorMsg, else the exception message, else empty text.
            if (result.isSuccess) {
                setResult(RESULT_OK)
                finish()
            } else {
                result.exceptionOrNull()?.let {
                    val errorMsg =
                        (it as? ResponseThrowable)?.errorMsg ?: it.message ?: ""
                    toastShow(errorMsg)
                }
            }
        }

        lazyPopupWindow.dismiss()
    }

    private fun showRenameDialog() {
        CenterWithEditPopWindowV2(this).run {
            setRtRight(getString(R.string.str_save))
            setRtLeft(getString(R.string.str_cancel))
            setOnRightBtnClickListener {
                nickname ->
                    Logger.d("nickname = $nickname")
                    // An empty nickname keeps the popup open with an error; a name equal to the
                    // current deviceDto name closes it without any request.
                    if (TextUtils.isEmpty(nickname)) {
                        showError(getString(R.string.self_define_name_is_not_empty))
                        return@setOnRightBtnClickListener
                    }

                    if (viewModel.deviceDto?.name == nickname) {
                        dismiss()
                        return@setOnRightBtnClickListener
                    }

                    lifecycleScope.launch {
                        showDialog()
                        // Only success updates the name row and closes the edit popup. On failure
                        // the popup stays open with no message, while the loading dialog closes in
                        // both cases.
                        viewModel.renameDevice(nickname).run {
                            if (isSuccess) {
                                updateItem(SettingItem.name.id) {
                                    it.textValue = nickname
                                }

                                dismiss()
                            }

                            dismissDialog()
                        }
                    }
            }
            setTitle(getString(R.string.str_rename))
            setEditContent(viewModel.deviceDto?.name)
            show()
        }
    }


    /**
     * 构建设置项列表
     */
    private fun buildSettingList() {
        val dataList = mutableListOf<SettingItem>()

        // The model and name rows are always present, with texts taken from deviceDto; they are
        // null when deviceDto is null.
        dataList.add(SettingItem.model.createSettingItem(this).apply {
            textValue = viewModel.deviceDto?.model
        })

        dataList.add(SettingItem.name.createSettingItem(this).apply {
            textValue = viewModel.deviceDto?.name
        })

        // These rows need a live connection. The quick-use text reads the switch's current value,
        // so null or false shows time_off.
        if (viewModel.isConnected()) {
            dataList.add(SettingItem.readyToUse.createSettingItem(this).apply {
                textValue = if (viewModel.sensitivitySwitchLiveData.value == true)
                    resources.getString(R.string.timed_on)
                else resources.getString(R.string.time_off)
            })

            dataList.add(SettingItem.version.createSettingItem(this).apply {
                textValue = viewModel.deviceDto?.softVersion
            })
        }

        // Assigning value instead of posting updates settingItems synchronously, so an updateItem
        // call right after already sees the new list; LiveData requires this to run on the main
        // thread.
        settingItems.value = dataList
    }


    /**
     * 更新快速使用     设置项
     */
    private fun updateQuickUseItem(isEnabled: Boolean) {
        updateItem(SettingItem.readyToUse.id) {
            // For example, a posted true shows the timed_on text and a posted false shows
            // time_off.
            it.textValue = if (isEnabled)
                resources.getString(R.string.timed_on)
            else resources.getString(R.string.time_off)
        }
    }

    /**
     * 更新固件版本  设置项
     */
    private fun updateFirmwareVersion(version: String) {
        updateItem(SettingItem.version.id) {
            it.textValue = version
        }

        // After showing the version, the view model is asked for firmware info for that version.
        viewModel.queryFirmwareInfo(version)
    }

    private fun updateVersionText(text: String) {
        updateItem(SettingItem.version.id) {
            it.textValue = text
        }
    }

    /**
     * The flag is drawn by the overlay view in onBind, so the red dot appears only after
     * notifyItemChanged rebinds the row.
     */
    private fun updateVersionRedPoint(visible: Boolean) {
        updateItem(SettingItem.version.id) {
            it.redPointVisible = visible
        }
    }


    private inline fun updateItem(
        itemId: Int,
        block: (SettingItem) -> Unit
    ) {
        // Before the first buildSettingList the value is null and this returns silently; an id
        // with no row gives pos -1 and nothing happens. The matching item is mutated in place and
        // settingItems is not reassigned, so its observer does not fire; notifyItemChanged redraws
        // just that position.
        val itemList = settingItems.value ?: return

        val pos = itemList.indexOfFirst { it.id == itemId }
        if (pos >= 0) {
            block.invoke(itemList[pos])
            binding.rvSetting.bindingAdapter.notifyItemChanged(pos)
        }
    }

    /**
     * 设置项数据类
     */
    data class SettingItem(
        val id: Int,
        val title: String,
        var textValue: String? = null,
        val gotoIconVisible: Boolean,
        val valueVisible: Boolean,
        var redPointVisible: Boolean = false
    ) {
        /**
         * Holds a row's fixed id and display flags. createSettingItem resolves the title in the
         * given context and returns a fresh SettingItem on every build, with textValue null and no
         * red dot.
         */
        class Creator(
            val id: Int,
            @StringRes val titleRes: Int,
            val gotoIconVisible: Boolean = false,
            val valueVisible: Boolean = true
        ) {
            fun createSettingItem(context: Context) = SettingItem(
                id = id,
                title = context.getString(titleRes),
                gotoIconVisible = gotoIconVisible,
                valueVisible = valueVisible
            )
        }

        companion object {
            /**
             * Each lazy Creator takes the next counter value on first access, so ids are unique
             * but follow access order. For example, if nothing reads them earlier,
             * buildSettingList reaches model and name first and they get 1 and 2.
             */
            private val idCounter = AtomicInteger()

            /**
             * Uses the Creator defaults: no arrow icon and the value text shown.
             */
            val model by lazy {
                Creator(
                    id = idCounter.incrementAndGet(),
                    titleRes = R.string.str_model
                )
            }

            val name by lazy {
                Creator(
                    id = idCounter.incrementAndGet(),
                    titleRes = R.string.str_name,
                    gotoIconVisible = true,
                )
            }

            val readyToUse by lazy {
                Creator(
                    id = idCounter.incrementAndGet(),
                    titleRes = R.string.str_ready_to_use,
                    gotoIconVisible = true,
                )
            }

            val version by lazy {
                Creator(
                    id = idCounter.incrementAndGet(),
                    titleRes = R.string.str_version,
                    gotoIconVisible = true,
                )
            }
        }
    }
}
