package com.ralbenia.intelligent.view.activity.headphones.ai.record.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentAiRecordTodoBinding
import com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter.AiRecordTodoPagerAdapter
import com.ralbenia.intelligent.view.activity.headphones.ai.record.event.TodoRefreshWithFilterEvent
import com.ralbenia.intelligent.view.activity.headphones.ai.record.viewmodel.AiRecordTodoViewModel
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus

/**
 * 待办Fragment
 */
class AiRecordTodoFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    override fun getViewImp(): BaseView<Any>? = null

    val viewModel by viewModels<AiRecordTodoViewModel>()

    override fun getLayoutId(): Int = R.layout.fragment_ai_record_todo

    override fun needRegisterEvent(): Boolean = false

    private var _binding: FragmentAiRecordTodoBinding? = null
    private val binding get() = _binding

    /**
     * Starts false. Only the filter click changes it, and its current value is posted again each
     * time the fragment is shown.
     */
    private var isTodayDeadlineOnly = false
    /**
     * Mirrors the pager's selected page. 0 is the unfinished tab, the only one that shows the
     * filter.
     */
    private var currentTabIndex = 0

    override fun onInitView(savedInstanceState: Bundle?) {
        _binding = FragmentAiRecordTodoBinding.bind(rootView)

        initViewPager()
        initTodayFilter()
    }

    override fun onEvent() {

    }

    override fun lazyFetchData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Fragment重新显示时，刷新列表
            EventBus.getDefault().post(TodoRefreshWithFilterEvent(isTodayDeadlineOnly))
        }
    }
    
    /**
     * 初始化ViewPager2
     */
    private fun initViewPager() {
        // 创建自定义Adapter
        val adapter = AiRecordTodoPagerAdapter(requireActivity())
        binding?.viewPager?.adapter = adapter
        // Keeps one page on each side of the current one attached.
        binding?.viewPager?.offscreenPageLimit = 1
        
        // 连接TabLayout和 ViewPager2
        TabLayoutMediator(binding!!.tabLayout, binding!!.viewPager) { tab, position ->
            // 使用自定义布局
            val customView = LayoutInflater.from(context)
                .inflate(R.layout.tab_item_todo, null)
            
            val tabText = customView.findViewById<TextView>(R.id.tab_text)
            // Positions past 2 get an empty label.
            tabText.text = when (position) {
                0 -> getString(R.string.ai_record_todo_tab_unfinished)
                1 -> getString(R.string.ai_record_todo_tab_finished)
                2 -> getString(R.string.ai_record_todo_tab_overdue)
                else -> ""
            }
            
            // 第一个tab加粗
            tabText.paint.isFakeBoldText = position == 0
            
            tab.customView = customView
        }.attach()
        
        // 监听 Tab切换
        binding?.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentTabIndex = position
                updateFilterVisibility()
                updateTabTextBold(position)
            }
        })
        
        // 初始化时更新显示
        updateFilterVisibility()
    }
    
    /**
     * 根据当前tab更新当日截止项显示
     */
    private fun updateFilterVisibility() {
        // 只有第一个Tab显示筛选项，其他Tab隐藏
        val show = currentTabIndex == 0
        binding?.todayFilterLayout?.visibility = if (show) View.VISIBLE else View.GONE
        
        // 动态调整 ViewPager2的top约束
        val layoutParams = binding?.viewPager?.layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        // Example: on tab 0 the filter is visible and the margin is dp12. On tabs 1 and 2 the
        // filter is GONE and the margin grows to dp18 instead.
        layoutParams?.topMargin = if (show) {
            // 显示筛选时，间距为dp12
            resources.getDimensionPixelSize(R.dimen.dp12)
        } else {
            // 不显示筛选时，增大间距（dp18）
            resources.getDimensionPixelSize(R.dimen.dp18)
        }
        // Assigning the params back requests a new layout, so the changed margin takes effect.
        // Mutating the params alone does not request one.
        layoutParams?.let { binding?.viewPager?.layoutParams = it }
    }
    
    /**
     * 更新Tab文字字重，选中的Tab字重更高
     */
    private fun updateTabTextBold(selectedPosition: Int) {
        val tabCount = binding?.tabLayout?.tabCount ?: 0
        // Every tab is visited so the previously selected label loses its bold as well.
        for (i in 0 until tabCount) {
            val tab = binding?.tabLayout?.getTabAt(i)
            val customView = tab?.customView
            val tabText = customView?.findViewById<TextView>(R.id.tab_text)
            
            // 选中的tab加粗，未选中的不加粗
            tabText?.paint?.isFakeBoldText = (i == selectedPosition)
        }
    }
    
    /**
     * 初始化当日截止项筛选
     */
    private fun initTodayFilter() {
        binding?.todayFilterLayout?.setOnClickListener {
            // The if-expression flips the flag. Each branch updates the icon and posts the new
            // value before returning it as the stored state.
            isTodayDeadlineOnly = if (isTodayDeadlineOnly) {
                binding?.todayDeadlineIcon?.setImageResource(R.mipmap.icon_file_todo)
                // 通知所有Tab刷新数据
                EventBus.getDefault().post(TodoRefreshWithFilterEvent(false))
                false
            } else {
                binding?.todayDeadlineIcon?.setImageResource(R.mipmap.icon_file_todo_done)
                // 通知所有Tab刷新数据
                EventBus.getDefault().post(TodoRefreshWithFilterEvent(true))
                true
            }
        }
    }

}
