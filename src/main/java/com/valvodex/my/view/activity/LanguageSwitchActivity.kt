/*
 * Lets the user pick an app language from a list and apply it. On start, initData builds the list
 * from LanguageManager and wraps it in an adapter, then initView highlights the current language
 * and stores its position. Tapping a row moves selectedIndex and the highlight, and only the
 * confirm button turns that entry into a locale and applies it. selectedIndex is the one piece of
 * state shared by the click handler, initView and applyLanguage.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.LanguageUtils
import com.base.module_common.manager.LanguageManager
import com.valvodex.model.my.LanguageTypeData
import com.valvodex.my.R
import com.valvodex.my.databinding.ActivityLanguageSwitchBinding
import com.valvodex.my.view.adapter.LanguageSwitchAdapter
import com.valvodex.my.view.viewmodel.LanguageSwitchViewModel

@Route(path = "/my/activities/LanguageSwitchActivity")
class LanguageSwitchActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var binding: ActivityLanguageSwitchBinding? = null
    private val viewModel by viewModels<LanguageSwitchViewModel>()
    private var languageList: ArrayList<LanguageTypeData>? = null
    private var adapter: LanguageSwitchAdapter? = null
    /**
     * Position in languageList of the highlighted row; applyLanguage uses it as an index.
     */
    private var selectedIndex = 0

    override fun getLayoutId(): Int = R.layout.activity_language_switch

    override fun getView(): BaseView<Any>? = null

    override fun onEvent() {
        binding?.toolbarSwitchLanguage?.setBackClickListener {
            finish()
        }
        // The safe call means item clicks are wired only if the adapter already exists when
        // onEvent runs, which depends on initData having run first.
        adapter?.setOnItemClickListener { _, _, position ->
            selectedIndex = position
            updateSelectedLanguage()
        }
        binding?.tvConfirmLanguageSwitch?.setOnClickListener {
            applyLanguage()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityLanguageSwitchBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        initData()
        initView()
    }

    private fun applyLanguage() {
        languageList?.let {
            // The view model maps the selected entry's languageType to the locale handed to
            // LanguageManager.
            val locale = viewModel.getLocale(it[selectedIndex].languageType)
            LanguageManager.applyLocale(locale)
        }
    }

    private fun initData() {
        languageList = LanguageManager.buildLanguageList()
        languageList?.let {
            adapter = LanguageSwitchAdapter(it)
        }
    }

    private fun initView() {
        adapter?.let {
            // Converts the stored language code into the tag form that setSelectedLanguageType and
            // indexOfLanguage compare against, so the highlight and the index agree.
            val currentTag = LanguageManager.toAndroidLanguageCode(LanguageUtils.getLanguageCode())
            it.setSelectedLanguageType(currentTag)
            // A missing list leaves the selection at the first row, index 0.
            selectedIndex = languageList?.let { list -> viewModel.indexOfLanguage(currentTag, list) } ?: 0
            binding?.switchLanguageRecycle?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            binding?.switchLanguageRecycle?.adapter = it
        }
    }

    /**
     * Only moves the highlight, and nothing is applied until confirm.
     */
    private fun updateSelectedLanguage() {
        // Falls back to "zh" when no language type is available for the selection
        adapter?.setSelectedLanguageType(languageList?.get(selectedIndex)?.languageType ?: "zh")
    }
}
