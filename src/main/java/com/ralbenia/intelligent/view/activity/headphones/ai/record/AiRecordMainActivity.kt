package com.ralbenia.intelligent.view.activity.headphones.ai.record

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.DensityUtil
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiRecordMainBinding
import com.ralbenia.intelligent.view.activity.headphones.ai.base.vm.AiRecordBaseVmSingle
import com.ralbenia.intelligent.view.activity.headphones.ai.record.fragment.AiRecordFileFragment
import com.ralbenia.intelligent.view.activity.headphones.ai.record.fragment.AiRecordHomeFragment
import com.ralbenia.intelligent.view.activity.headphones.ai.record.fragment.AiRecordTodoFragment
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule

/**
 * AI 录音主界面
 *
 * 使用 [NavigateTabBar] 切换三个页面：文件、录音(首页)、待办
 */
@Route(path = "/control_center/activities/airecord/AiRecordMainActivity")
class AiRecordMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    companion object {
        private const val TAB_FILE = 0
        private const val TAB_RECORD = 1
        private const val TAB_TODO = 2

        /** onSaveInstanceState / 恢复时携带的「是否需在 onResume 刷新权益」标记 */
        private const val KEY_REFRESH_RIGHTS_ON_RETURN = "refresh_rights_on_return"
    }

    /**
     * Null until onInitView inflates it, so every view access goes through a safe call.
     */
    private var binding: ActivityAiRecordMainBinding? = null

    /**
     * Read once in onInitView. When it is null, the rights page receives empty strings for model
     * and sn.
     */
    private var mDevicesDTO: HomeAllBean.DevicesDTO? = null

    /**
     * 标记是否需要在 [onResume] 时执行 [AiRecordBaseVmSingle.refreshRights]。
     *
     * 点击权益入口时置为 true；通过 [onSaveInstanceState] 写入、[onInitView] 读出，避免重建后标记丢失。
     */
    private var refreshRightsOnReturn = false

    override fun getLayoutId(): Int = R.layout.activity_ai_record_main

    override fun getView(): BaseView<*>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityAiRecordMainBinding.inflate(layoutInflater)
        setContentView(binding?.rootLayout)

        mDevicesDTO = DeviceInfoModule.getInstance().currentDevice
        // With no saved state the flag starts false, so a fresh launch does not refresh rights.
        refreshRightsOnReturn = savedInstanceState?.getBoolean(KEY_REFRESH_RIGHTS_ON_RETURN) ?: false

        initNavigationBar()
        // 默认选中录音首页
        binding?.navigateAiRecord?.setCurrentSelectedTab(TAB_RECORD)
        updateRecordTabUi(TAB_RECORD)

        // 键盘弹起时底部摘要随键盘上移
        setupKeyboardListener()
    }

    override fun onEvent() {
        binding?.ivBack?.setOnClickListener { finish() }

        // The flag is set before the rights page opens, so the onResume that runs on return
        // performs exactly one extra rights refresh.
        binding?.ivSetting?.setOnClickListener {
            refreshRightsOnReturn = true
            AiTranslatedRightManager.openRightsPage(mDevicesDTO?.model.orEmpty(), mDevicesDTO?.sn.orEmpty())
        }

        binding?.ivSummarySend?.setOnClickListener { openAiSummary() }

        // The listener selects the tab itself before updating the tab UI, so selection goes
        // through this callback.
        binding?.navigateAiRecord?.setTabSelectListener { tabHolder ->
            binding?.navigateAiRecord?.selectTab(tabHolder)
            updateRecordTabUi(tabHolder.tabIndex)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_REFRESH_RIGHTS_ON_RETURN, refreshRightsOnReturn)
        super.onSaveInstanceState(outState)
    }

    /**
     * 每次可见时刷新；[refreshRightsOnReturn] 为 true 时额外刷新权益。
     */
    override fun onResume() {
        super.onResume()
        AiRecordBaseVmSingle.instance.refreshData()
        // The flag is cleared before the refresh, so later resumes do not repeat the rights
        // refresh.
        if (refreshRightsOnReturn) {
            refreshRightsOnReturn = false
            AiRecordBaseVmSingle.instance.refreshRights()
        }
    }

    private fun initNavigationBar() {
        binding?.navigateAiRecord?.apply {
            addTab(
                AiRecordFileFragment::class.java,
                NavigateTabBar.TabParam(
                    R.mipmap.ic_ai_record_nav_file_unselected,
                    R.mipmap.ic_ai_record_nav_file_selected,
                    R.string.str_recording_file
                ),
                com.base.valvodex.R.layout.comui_tab_view1
            )
            addTab(
                AiRecordHomeFragment::class.java,
                NavigateTabBar.TabParam(
                    R.mipmap.ic_ai_record_nav_record_unselected,
                    R.mipmap.ic_ai_record_nav_record_selected,
                    R.string.ai_record_feature_record
                ),
                com.base.valvodex.R.layout.comui_tab_view1
            )
            addTab(
                AiRecordTodoFragment::class.java,
                NavigateTabBar.TabParam(
                    R.mipmap.ic_ai_record_nav_todo_unselected,
                    R.mipmap.ic_ai_record_nav_todo_selected,
                    R.string.ai_record_todo
                ),
                com.base.valvodex.R.layout.comui_tab_view1
            )
        }
    }

    private fun updateRecordTabUi(selectedIndex: Int) {
    }

    private fun openAiSummary() {
        toastShow("开始Ai总结...")
    }

    /**
     * 键盘弹起时底部摘要随键盘上移
     */
    private fun setupKeyboardListener() {
        val rootLayout = binding?.rootLayout ?: return

        // The insets are returned unchanged, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { _, insets ->
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            binding?.layoutSummary?.let { summaryLayout ->
                val params = summaryLayout.layoutParams as ConstraintLayout.LayoutParams
                // While the keyboard is open, the margin is the keyboard height minus the bottom
                // navigation bar height. For example, with a 900px keyboard and 58dp converting to
                // 174px, the margin is 726px. When the keyboard is closed it falls back to 15dp.
                val margin = if (imeBottom > 0) {
                    // 键盘弹起：底部 margin = 键盘高度 - 底部导航栏高度
                    val navBarHeight = DensityUtil.dp2px(this, 58f)
                    imeBottom - navBarHeight
                } else {
                    DensityUtil.dp2px(this, 15f) // 正常 margin
                }
                params.bottomMargin = margin
                // Assigning layoutParams again makes the view request a new layout. Changing
                // bottomMargin on its own would not be applied.
                summaryLayout.layoutParams = params
            }
            insets
        }
    }
}
