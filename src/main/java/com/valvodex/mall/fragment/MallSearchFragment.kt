/*
 * Runs the mall search screen: the user types a keyword or taps a history or popular tag, and each
 * path ends by opening the category filter activity through ARouter. On init ARouter injects
 * MallServices, the views are bound, and an optional keyword from the arguments becomes both the
 * input hint and the fallback search term. onEvent wires the buttons and the editor action and
 * subscribes to the popular-keyword stream, while each resume rebuilds the history tags from
 * LocalHistoryUtils. A typed search posts a JSON page request through getCategoryGoods and
 * forwards either the whole result or just the keyword, depending on whether content came back.
 */
package com.valvodex.mall.fragment

import io.reactivex.rxjava3.core.Flowable

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.GsonUtils
import com.base.valvodex.widget.edittext.ClearEditText
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.util.LocalHistoryUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.MallCategoryFilterBean
import com.valvodex.model.mall.RequestCategoryJsonBean
import com.blankj.utilcode.util.KeyboardUtils
import com.flyco.roundview.RoundTextView
import com.nex3z.flowlayout.FlowLayout

class MallSearchFragment :  LazyFragment<BaseModel?, BasePresenter<BaseView<Any?>?, BaseModel?>?>() {

    @JvmField
    @Autowired
    var mMallServices: MallServices? = null
    /**
     * Keyword passed in by the caller; it is shown as the input hint and searched when the input
     * is left empty.
     */
    private var keyword:String? = null
    /**
     * Nothing in this class changes pageIndex, so every request asks for the first page.
     */
    private var pageIndex = 0
    lateinit var searchButton : RoundTextView
    private var searchInput : ClearEditText? = null
    lateinit var backButton : ImageView
    lateinit var historyTitle : TextView
    lateinit var clearHistoryButton : ImageView
    lateinit var historyLayout : FlowLayout
    lateinit var popularLayout : FlowLayout
    private var cancelButton : TextView? = null
    private var emptyDataLayout: ConstraintLayout? = null
    /**
     * Page size sent in every request; with pageIndex 0 a request carries size 16 and page 1.
     */
    private val pageSize = 16

    companion object {
        /**
         * Only a non-empty keyword is stored under p_keyword_home; for null or empty input the
         * fragment gets no arguments bundle at all, which onInitView handles through
         * arguments?.let.
         */
        fun newInstance(keyword: String?): MallSearchFragment {
            val arguments = Bundle()
            if (!TextUtils.isEmpty(keyword)) {
                arguments.putString("p_keyword_home", keyword)
                val fragment = MallSearchFragment()
                fragment.arguments = arguments
                return fragment
            }
            return MallSearchFragment()
        }
    }

    override fun getLayoutId(): Int =  R.layout.fragment_mall_search

    override fun getViewImp(): BaseView<*>?  = null

    override fun lazyFetchData() {
    }

    fun getEmptyDataLayout(): ConstraintLayout? {
        return emptyDataLayout
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Sets mMallServices through the Autowired helper; if it stays null, the ?. chains in
        // onEvent and requestSearch make no request at all.
        ARouter.getInstance().inject(this)
        searchButton = rootView.findViewById<RoundTextView>(R.id.tv_search)
        backButton = rootView.findViewById<ImageView>(R.id.iv_back)
        historyTitle = rootView.findViewById<TextView>(R.id.tv_history_tit)
        clearHistoryButton = rootView.findViewById<ImageView>(R.id.iv_clean_his)
        historyLayout = rootView.findViewById<FlowLayout>(R.id.fl_history)
        popularLayout = rootView.findViewById<FlowLayout>(R.id.fl_popular)
        searchInput = rootView.findViewById<ClearEditText>(R.id.et_search)
        cancelButton = rootView.findViewById<TextView>(R.id.tv_cancel)
        emptyDataLayout = rootView.findViewById<ConstraintLayout>(R.id.cl_empty_data)
        arguments?.let { args ->
            args.getString("p_keyword_home")?.let { keyword ->
                this.keyword = keyword
                // Only the hint is set and the input text stays empty, so searchKeyword falls back
                // to keyword when the user searches without typing.
                searchInput!!.hint = keyword
            }
        }
    }

    /**
     * History is rebuilt on every resume, so keywords saved by doSearch or by tag taps since the
     * last resume are shown.
     */
    override fun onFragmentResume() {
        showSearchHistory()
    }

    /**
     * The keyboard opens when the fragment becomes visible and is closed again when it becomes
     * invisible or is destroyed.
     */
    override fun onFragmentVisible() {
        searchInput?.let {
            KeyboardUtils.showSoftInput(it)
        }
    }

    override fun onFragmentInvisible() {
        hideKeyboard()
    }

    private fun hideKeyboard() {
        BaseFragment.closeSoftKeybord(searchInput, mContext)
    }

    override fun onDestroy() {
        hideKeyboard()
        super.onDestroy()
    }

    /**
     * Builds the body that requestSearch serializes with GsonUtils; the page number is one-based,
     * so pageIndex 0 becomes page 1 with size 16.
     */
    fun buildCategoryRequest(searchContent: String) =
        RequestCategoryJsonBean().apply {
            page = RequestCategoryJsonBean.PageDTO().apply {
                size = pageSize
                page = pageIndex + 1
            }
            keywords = searchContent
        }

    /**
     * The keyboard closes first, then the request starts, and then the keyword goes into local
     * history, even if the request later fails.
     */
    fun doSearch(keyword: String) {
        hideKeyboard()
        requestSearch(keyword)
        // save keyword in local set
        LocalHistoryUtils.saveSearchKeyword(keyword)
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onEvent() {
        cancelButton?.setOnClickListener {
            activity?.let {
                it.finish()
            }
        }
        backButton.setOnClickListener {
            activity?.let {
                it.finish()
            }
        }
        // Only IME_ACTION_SEARCH triggers a search; returning false leaves the event unconsumed,
        // so the editor's default handling still runs.
        searchInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword(searchInput?.text.toString())
            }
            false
        }

        (mMallServices?.specialOffers as Flowable<List<String>>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<List<String>>() {
                // Popular tags are replaced only for a non-empty list; a null or empty result,
                // like an error, leaves what popularLayout already shows.
                override fun onSuccess(data: List<String>?) {

                    data?.let {
                        if (data.isNotEmpty()){
                            showPopularSearch(data)
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                }

            })

        // Clearing asks for confirmation first; the left button does nothing, while the right one
        // wipes storage, redraws the history section and shows a toast.
        clearHistoryButton.setOnClickListener {
            PopWindowUtils.showContentWithTwoBtns(
                BaseApplication.appContext, ContextCompatUtils.getString2(R.string.is_delete_cancel),
                ContextCompatUtils.getString2(R.string.is_delete_sure),
                ContextCompatUtils.getString2(R.string.is_delete_search_record),object :ContentWithBtnPopWindow.TwoBtnClickListener{
                    override fun onLeftBtnClick() {

                    }

                    override fun onRightBtnClick() {
                        LocalHistoryUtils.clearHistory()
                        // Redrawing with empty history hides the title and the clear button and
                        // removes every history chip.
                        showSearchHistory()
                        toastShow(ContextCompatUtils.getString2(R.string.is_delete_success))
                    }

                })




        }
        searchButton.setOnClickListener {
            searchKeyword(searchInput?.text.toString())
        }


    }

    /**
     * Typed text wins. With empty input the argument keyword is used, so hint "shoes" with a blank
     * input searches "shoes". If both are empty, only a toast is shown.
     */
    private fun searchKeyword(etStr: String) {
            if (TextUtils.isEmpty(etStr)) {
                if (TextUtils.isEmpty(keyword)) {
                    toastShow(R.string.pls_enter_product_name)
                    return
                } else {
                    doSearch(keyword!!)
                }
            } else {
                doSearch(etStr)
            }
    }

    /**
     * Builds one rounded chip, used by both the history and popular lists. A tap records the
     * keyword and opens the filter activity with only the keyword, without the request that
     * requestSearch makes.
     */
    fun createKeywordTag(text: String): TextView {
        val tag = RoundTextView(BaseApplication.appContext).apply {
            this.text = text
            textSize = 12f
            setTextColor(ContextCompatUtils.getColor(R.color.c_999999))
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            delegate.apply {
                setBackgroundColor(ContextCompatUtils.getColor(R.color.c_f8f8f8))
                setCornerRadius(12)
            }
            // Padding is converted from dp, 11 horizontally and 5 vertically, so chips keep their
            // size across screen densities.
            setPadding(ContextCompatUtils.dpToPx(11f), ContextCompatUtils.dpToPx(5f), ContextCompatUtils.dpToPx(11f), ContextCompatUtils.dpToPx(5f))
            setOnClickListener {
                // save keyword in local set
                LocalHistoryUtils.saveSearchKeyword(text)

                ARouter.getInstance().build("/mall/activities/MallCategoryFilterActivity")
                    .withString("category_2_filter_keyword", text)
                    .navigation()
            }
        }

        return tag
    }

    /**
     * Old chips are removed first, so each new emission replaces the list instead of appending to
     * it.
     */
    fun showPopularSearch(beans: List<String>?) {
        popularLayout.removeAllViews()
        beans?.forEach {
            val tag = createKeywordTag(it)
            popularLayout.addView(tag)
        }
    }

    /**
     * The title and clear button show only when history has at least one entry; a null result
     * counts as empty.
     */
    fun showSearchHistory() {

        val beans = LocalHistoryUtils.getHistory()
        historyTitle.visibility =
            if (beans?.isNotEmpty() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        clearHistoryButton.visibility =
            if (beans?.isNotEmpty() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Clearing before adding keeps each keyword from appearing twice when this runs on every
        // resume.
        historyLayout.removeAllViews()
        beans?.forEach {
            val tag = createKeywordTag(it)
            historyLayout.addView(tag)
        }
    }

    /**
     * Shows a progress dialog, posts the request as JSON, and dismisses the dialog in both
     * callbacks. Any success opens the filter activity: with the whole result when content has
     * items, otherwise with just the keyword. Only onError shows the empty-data layout, and only a
     * success with items hides it again.
     */
    private fun requestSearch(keyword: String) {
        showDialog()
        (mMallServices?.getCategoryGoods(GsonUtils.toJson(buildCategoryRequest(keyword))) as Flowable<MallCategoryFilterBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallCategoryFilterBean>() {
                override fun onSuccess(data: MallCategoryFilterBean?) {
                    dismissDialog()
                    if (data != null && data?.content != null) {
                        if (data?.content!!.size>0){
                            // The searched term is stored on the result before the object is
                            // passed as a Serializable extra.
                            data?.keywordName = keyword
                            ARouter.getInstance().build("/mall/activities/MallCategoryFilterActivity")
                                .withSerializable("category_2_filter_data", data)
                                .navigation()
                            getEmptyDataLayout()?.visibility = View.GONE
                        }else{
                            ARouter.getInstance().build("/mall/activities/MallCategoryFilterActivity")
                                .withString("category_2_filter_keyword", keyword)
                                .navigation()
                        }
                    }else{
                        ARouter.getInstance().build("/mall/activities/MallCategoryFilterActivity")
                        .withString("category_2_filter_keyword", keyword)
                        .navigation()
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    getEmptyDataLayout()?.visibility =View.VISIBLE
                }

            })
    }

}
