/*
 * Shows the category search screen, while the search UI itself lives in a CategorySearchFragment.
 * onCreate inflates the view binding and sets it as the content view, then initView puts the
 * fragment into the search container. actionStart in the companion builds an explicit intent with
 * no extras and passes it, the direction and the finish flag to BaseActivityUtils.
 * initSystemBarColor colours the system bars from the activator theme colour.
 */
package com.calverex.smart.activator.home.entrance.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.calverex.smart.activator.home.entrance.databinding.ActivatorActivityCategorySearchBinding
import com.calverex.smart.activator.home.entrance.search.ui.CategorySearchFragment
import com.calverex.smart.activator.ui.kit.theme.getActivatorColor
import com.calverex.smart.activator.ui.kit.theme.isDarkActivatorColor
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.BaseActivityUtils

/**
 * 品类搜索Activity，内容由 [CategorySearchFragment] 承载
 */
class CategorySearchActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initView reads binding.searchContainer, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivatorActivityCategorySearchBinding

    companion object {
        const val TAG = "CategorySearchActivity"

        /**
         * direction and finishLast go unchanged to BaseActivityUtils.startActivity, and no
         * category code is put on the intent.
         */
        fun actionStart(activity: Activity, direction: Int, finishLast: Boolean) {
            val intent = Intent(activity, CategorySearchActivity::class.java)
            BaseActivityUtils.startActivity(activity, intent, direction, finishLast)
        }

        /** 传递品类 Code 的 Intent Extra Key */
        const val EXTRA_CATEGORY_CODE = "extra_category_code"
    }

    override fun getPageName(): String {
        return CategorySearchActivity::class.java.simpleName
    }

    /**
     * The last argument is the negation of isDarkActivatorColor, so a dark theme colour passes
     * false and a light one passes true.
     */
    override fun initSystemBarColor() {
        CommonUtil
            .initSystemBarColor(
                this,
                getActivatorColor(this),
                true,
                !isDarkActivatorColor(this),
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and initView, because both use its views.
        binding = ActivatorActivityCategorySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initView() {
        // This runs on every onCreate, including recreation, so replace swaps a new fragment into
        // the container instead of stacking a second one.
        supportFragmentManager.beginTransaction()
            .replace(binding.searchContainer.id, CategorySearchFragment.newInstance())
            .commit()
    }
}
