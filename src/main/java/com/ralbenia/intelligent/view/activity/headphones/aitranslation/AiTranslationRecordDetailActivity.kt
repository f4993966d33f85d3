/*
 * Shows the paged text of one AI translation record. The record id and the toolbar title come from
 * the launching intent. Pull-to-refresh, load-more and near-bottom scrolling each call a suspend
 * view-model method, and the returned page counts decide whether the layout reports more data. The
 * text itself arrives separately through recordLiveData.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.net.exception.ResponseThrowable
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTranslationRecordDetailBinding
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.AiTranslationRecordDetailViewModel
import kotlinx.coroutines.launch

@Route(
    path = "/control_center/activities/headphones/AiTranslationRecordDetailActivity",
    name = "AI翻译记录详情页面"
)
class AiTranslationRecordDetailActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel by viewModels<AiTranslationRecordDetailViewModel>()
    /**
     * Bound in onInitView; onEvent reads it, so onInitView must run first.
     */
    lateinit var mBinding:ActivityAiTranslationRecordDetailBinding
    override fun getLayoutId(): Int {
        return R.layout.activity_ai_translation_record_detail
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        viewModel.recordLiveData.observe(this) {
            mBinding.text.setText(it)
        }
        mBinding.toolbar.setOnBackClickListener{
            finish()
        }
        // Triggers the refresh listener below, which loads the first page.
        mBinding.page.autoRefresh()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        mBinding = ActivityAiTranslationRecordDetailBinding.bind(findViewById(R.id.root_view))

        // Extras may be missing, and a null id is passed on unchanged.
        viewModel.updateConversationId(intent.getStringExtra("p_id"))
        mBinding.toolbar.setTitleText(intent.getStringExtra("p_title"))

        mBinding.page.setEnableLoadMore(true)
        mBinding.page.setOnRefreshListener { layout ->
            lifecycleScope.launch {
                // The result is nullable; a null result fails the isSuccess check and takes the
                // failure branch.
                viewModel.refreshRecord().apply {
                    if (this?.isSuccess == true){
                        this.getOrNull().apply {
                            val currPage = this?.currPage?:0
                            val totalPage = this?.totalPage?:0
                            // For example, currPage 3 and totalPage 3 mark no more data. Missing
                            // counts default to 0 and give 0>=0, which also disables further
                            // loading.
                            layout.finishRefresh(0, true,currPage>=totalPage)
                        }
                    }else{
                        // Only a ResponseThrowable's errorMsg is preferred over the plain message.
                        // A null result shows no toast but still ends the refresh as failed.
                        this?.exceptionOrNull()?.apply {
                            val msg = (this as? ResponseThrowable)?.errorMsg ?: message
                            toastShow(msg)
                        }
                        layout.finishRefresh(false)
                    }
                }
            }
        }
        mBinding.page.setOnLoadMoreListener { layout ->
            lifecycleScope.launch {
                // Mirrors the refresh handling but ends the load-more state instead.
                viewModel.loadMoreRecord().apply {
                    if (this?.isSuccess == true){
                        this.getOrNull().apply {
                            val currPage = this?.currPage?:0
                            val totalPage = this?.totalPage?:0
                            layout.finishLoadMore(0, true,currPage>=totalPage)
                        }
                    }else{
                        this?.exceptionOrNull()?.apply {
                            val msg = (this as? ResponseThrowable)?.errorMsg ?: message
                            toastShow(msg)
                        }
                        layout.finishLoadMore(false)
                    }
                }
            }
        }

        val distance = resources.getDimensionPixelSize(R.dimen.dp60)
        // Load the next page once the user scrolls down close to the end of the content
        mBinding.scrollView.setOnScrollChangeListener{ scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            val childHeight = mBinding.text.height
            // Measures the space left below the viewport, e.g. text height 2000, scrollY 1200 and
            // view height 700 give 100.
            val offset = childHeight.minus(scrollY).minus(scrollView.height)
            // Downward scrolls only, so scrolling back up near the end never triggers loading.
            if (scrollY>oldScrollY && offset<distance){
                mBinding.page.autoLoadMore()
            }
        }
    }

}
