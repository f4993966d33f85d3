/*
 * Shows a two-level mall category list: it draws the copy cached in MMKV first, then refreshes it
 * from the network. onInitView must run first, because it injects mMallServices through ARouter
 * and binds the views. onEvent then wires the clicks, draws the cached bean and subscribes to the
 * category Flowable bound to the fragment's lifecycle. A response that arrives is turned into JSON
 * and compared with the cached string, so saving and redrawing happen only when the data changed.
 * An empty response always shows the failure text, while an error shows it only when no cache
 * exists.
 */
package com.valvodex.mall.fragment

import io.reactivex.rxjava3.core.Flowable

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.valvodex.mall.R
import com.valvodex.mall.view.TwoLevelListView
import com.valvodex.model.mall.MallCategoryBean
import com.google.gson.Gson
import kotlin.jvm.JvmField

class MallCategoriesFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {


    var categoryListView: TwoLevelListView? = null
    lateinit var backView: ImageView
    var searchView: TextView? = null
    var loadFailureView: TextView? = null

    @JvmField
    @Autowired
    var mMallServices: MallServices? = null

    override fun getLayoutId(): Int = R.layout.fragment_mall_catogories

    override fun onInitView(savedInstanceState: Bundle?) {
        // This must come before fetchCategories; otherwise mMallServices stays null and the safe
        // calls there skip the request without any sign.
        ARouter.getInstance().inject(this)
        backView = rootView.findViewById(R.id.iv_back)
        searchView = rootView.findViewById(R.id.tv_search)
        loadFailureView = rootView.findViewById(R.id.tv_load_failure)
        categoryListView = rootView.findViewById(R.id.tlv)

    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onEvent() {
        searchView?.setOnClickListener {
            ARouter.getInstance().build("/mall/activities/MallGoodsSearchActivity").navigation()
        }
        backView.setOnClickListener {
            activity?.finish()
        }
        // The cached list is drawn before the request so it appears at once, and fetchCategories
        // replaces it only if the server copy differs.
        initData()
        fetchCategories()
    }

    private fun initData() {
        loadCachedBean()?.apply { categoryListView?.setData(this) }
    }

    fun fetchCategories() {
        (mMallServices?.category() as Flowable<MallCategoryBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallCategoryBean>() {
                override fun onSuccess(t: MallCategoryBean?) {
                    // A null bean, a null list or a zero-size list counts as failure and hides the
                    // list, even when a cached list is already on screen.
                    if (t == null || t.categorys == null || t.categorys?.size!! <= 0) {
                        showFailure()
                        return
                    }
                    val last = loadCachedJson()
                    // The comparison is on JSON text, so the same categories in a different order
                    // count as a change and are saved again.
                    val now = Gson().toJson(t)
                    // Only persist and redraw when the categories differ from the cached copy
                    if (!TextUtils.equals(last, now)) {
                        saveCachedJson(now)
                        categoryListView?.setData(t)
                    }
                }

                override fun onError(ex: ResponseThrowable?) {

                    // An error keeps any cached list visible; the failure text appears only when
                    // nothing usable was saved.
                    if (loadCachedBean() == null) {
                        showFailure()
                    }
                }

            })
    }

    fun showFailure() {
        loadFailureView?.visibility = View.VISIBLE
        categoryListView?.visibility = View.GONE
    }


    fun loadCachedBean(): MallCategoryBean? {
        val saved: String? = loadCachedJson()
        // A null or empty string both give null, so callers treat each as no cache at all.
        if (!TextUtils.isEmpty(saved)) {
            return GsonUtils.fromJson<MallCategoryBean>(
                saved,
                MallCategoryBean::class.java
            )
        }
        return null
    }

    /**
     * It uses the same key as saveCachedJson, so the two must change together or the cache will
     * never be found.
     */
    fun loadCachedJson(): String? {
        return MMKVUtils.getString("cache_mall_category")
    }

    fun saveCachedJson(jsonStr: String) {
        MMKVUtils.putString("cache_mall_category", jsonStr)
    }


    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun lazyFetchData() {

    }
}
