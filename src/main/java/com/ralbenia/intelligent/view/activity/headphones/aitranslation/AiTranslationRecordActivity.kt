/*
 * Shows AI translation records in two swipeable tabs, each an AiTranslationRecordFragment for one
 * record type, and runs a selection mode through the shared AiTranslationRecordViewModel. Page
 * swipes, toolbar clicks and back presses write LiveData in the view model. Observers here react
 * by hiding the tabs, locking swiping, showing or hiding the right button and rewriting the
 * toolbar texts through updateTitleBar. Every emission of the record page turns selection mode
 * off.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.ScreenUtil
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTranslationRecordBinding
import com.ralbenia.intelligent.view.activity.headphones.fragment.AiTranslationRecordFragment
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.AiTranslationRecordViewModel
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 描述：AI翻译·记录
 */
@Route(path = "/control_center/activities/headphones/AiTranslationRecordActivity", name = "AI翻译记录页面")
class AiTranslationRecordActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_ai_translation_record
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    private lateinit var mViewBinding: ActivityAiTranslationRecordBinding
    private val viewModel by viewModels<AiTranslationRecordViewModel>()

    /** Tab title resource and record type: 1 face to face, 2 simultaneous */
    private val tabItems = listOf(
        R.string.str_ai_face_to_face_communicate to 1,
        R.string.str_ai_simultaneous to 2,
    )

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the view with id root_view, which must exist in the layout returned by
        // getLayoutId.
        mViewBinding = ActivityAiTranslationRecordBinding.bind(findViewById(R.id.root_view))
        mViewBinding.viewpager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabItems.size
            }

            override fun createFragment(position: Int): AiTranslationRecordFragment {
                // Each fragment gets the type from its pair, not its position. For example,
                // position 1 creates the fragment for type 2.
                return AiTranslationRecordFragment.newInstance(tabItems[position].second)
            }
        }
        TabLayoutMediator(mViewBinding.tablayout, mViewBinding.viewpager) { tab, position ->
            tab.setText(tabItems[position].first)
        }.attach()
        mViewBinding.viewpager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Stores the page index, not the record type. Readers map it back through
                // tabItems.
                viewModel.getRecordPage().value = position
            }

            // The right button only reacts while the pager is idle
            override fun onPageScrollStateChanged(state: Int) {
                mViewBinding.toolbar.getTitRightTv()?.isEnabled = state == ViewPager2.SCROLL_STATE_IDLE
            }
        })
        mViewBinding.toolbar.setBarBackgroundColor(getColor(R.color.c_181a20))
    }

    override fun onEvent() {
        // While processing, the tab group is gone and swiping is off, so the tab cannot change in
        // the middle of a selection.
        viewModel.getProcessing().observe(this) { isProcessing ->
            if (isProcessing) {
                mViewBinding.tabLayoutGroup.visibility = View.GONE
                mViewBinding.viewpager.isUserInputEnabled = false
            } else {
                mViewBinding.tabLayoutGroup.visibility = View.VISIBLE
                mViewBinding.viewpager.isUserInputEnabled = true
            }
            updateTitleBar()
        }
        mViewBinding.toolbar.setOnRightClickListener {
            // In selection mode the right button sends the current tab's type to emitSelection.
            // For example, currentItem 0 gives emitSelection(1). Outside selection mode the same
            // button turns selection mode on.
            if (viewModel.getProcessing().value == true) {
                viewModel.emitSelection(tabItems[mViewBinding.viewpager.currentItem].second)
            } else {
                viewModel.getProcessing().value = true
            }
        }
        mViewBinding.toolbar.setOnBackClickListener {
            // The toolbar back button first leaves selection mode, and only a press outside it
            // finishes the activity.
            if (viewModel.getProcessing().value == true) {
                viewModel.getProcessing().value = false
            } else {
                finish()
            }
        }
        viewModel.getSelectAllState().observe(this) {
            updateTitleBar()
        }
        viewModel.getRecordPage().observe(this) {
            // Switching pages always ends selection mode, which also fires the processing observer
            // above.
            viewModel.getProcessing().value = false
            // A null page falls back to index 0. The right button is then shown only if that tab's
            // type state is true.
            val type = tabItems[viewModel.getRecordPage().value ?: 0].second
            mViewBinding.toolbar.getTitRightTv()?.visibility = if (viewModel.getTypeState(type).value == true) View.VISIBLE else View.GONE
        }
        viewModel.getTypeState(1).observe(this) {
            // Updates the button only when type 1 is the current tab's type, so a change on the
            // hidden tab leaves the button alone.
            if (tabItems[viewModel.getRecordPage().value ?: 0].second == 1) {
                mViewBinding.toolbar.getTitRightTv()?.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        viewModel.getTypeState(2).observe(this) {
            // Same check for type 2 as the observer above.
            if (tabItems[viewModel.getRecordPage().value ?: 0].second == 2) {
                mViewBinding.toolbar.getTitRightTv()?.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        viewModel.getSelectCount().observe(this) {
            updateTitleBar()
        }
    }

    override fun onBackPressed() {
        // The system back press also leaves selection mode first instead of closing the page.
        if (viewModel.getProcessing().value == true) {
            viewModel.getProcessing().value = false
            return
        }
        super.onBackPressed()
    }

    private fun updateTitleBar() {
        // Missing LiveData values count as not all selected, not processing and a count of 0.
        val selectAllState = viewModel.getSelectAllState().value ?: false
        val processing = viewModel.getProcessing().value ?: false
        val selectCount = viewModel.getSelectCount().value ?: 0
        // Converts the sp14 dimension from pixels to sp before passing it as the right text size.
        mViewBinding.toolbar.setRightTextSize(ScreenUtil.px2sp(applicationContext, ContextCompatUtils.getDimensionPixelSize(R.dimen.sp14).toFloat()).toFloat())
        if (processing) {
            // The label offers the opposite of the current state. When everything is selected it
            // reads deselect all, otherwise select all.
            mViewBinding.toolbar.setRightText(
                if (selectAllState) getString(R.string.str_deselect_all)
                else getString(R.string.str_ai_select_all)
            )
            // The selected count fills the title's format argument, so 3 selected records give the
            // title for 3.
            mViewBinding.toolbar.setTitleText(getString(R.string.str_selected_record, selectCount))
        } else {
            // Outside selection mode the toolbar goes back to the select label and the history
            // title.
            mViewBinding.toolbar.setRightText(getString(R.string.str_select))
            mViewBinding.toolbar.setTitleText(getString(R.string.str_ai_translation_history_title))
        }
    }
}
