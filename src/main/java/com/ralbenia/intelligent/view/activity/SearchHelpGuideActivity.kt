/*
 * Shows a help guide for device search and reports the user's choice back to the caller as an Int.
 * A caller registers preStartForResult during setup, then launches it with a String, and passing
 * "need_add" adds a manual-entry button to the toolbar. Tapping that button finishes with code 1
 * and tapping the research text finishes with code 2. Back navigation cancels, which the contract
 * turns into 0.
 */
package com.ralbenia.intelligent.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setSingleClick
import com.ralbenia.intelligent.R

/**
 * @decription: 搜索设备帮助指引页
 */
class SearchHelpGuideActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Each exit path here sets a result before finishing, so the caller's callback receives 0, 1
     * or 2.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        val tb = findViewById<ComToolBar>(R.id.toolbar)
        tb.setTitle(getString(R.string.str_help_tit))
        tb.leftIconIv?.setImageDrawable(getDrawable(R.mipmap.back_new_toolbar))
        tb.setOnBackClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        //需要时显示手动添加入口
        val eventAdd = intent.getStringExtra(KEY_PARAM)
        // The manual-add entry appears only when the launch input is exactly "need_add". A null or
        // any other extra leaves the right side of the toolbar unset.
        eventAdd?.takeIf {
            (eventAdd == "need_add")
        }?.let {
            tb.setRightText(getString(R.string.add_manually))
            tb.setOnRightClickListener {
                setResult(Activity.RESULT_OK, Intent().also {
                    it.putExtra(PARAM_Result, 1)
                })
                finish()
            }
            // Restyles the right title after it is set, making it black and bold. Its size comes
            // from a dimension resource already converted to pixels, and COMPLEX_UNIT_PX keeps it
            // from being scaled a second time.
            tb.mTvRightTit?.apply {
                setTextColor(tb.resources.getColor(R.color.c_000000, null))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, tb.resources.getDimension(R.dimen.sp15))
                setTypeface(null, Typeface.BOLD)
                postInvalidate()
            }
        }
        findViewById<TextView>(R.id.tv_research).setSingleClick {
            setResult(Activity.RESULT_OK, Intent().also {
                it.putExtra(PARAM_Result, 2)
            })
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_help_guide
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {

    }

    /**
     * System back reports a cancel just like the toolbar arrow, so the caller sees 0.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    companion object {
        private const val KEY_PARAM = "KEY_PARAM"
        private const val PARAM_Result = "param_Result"

        /**
         * Must be called while the caller is being set up, because AndroidX rejects registering a
         * result launcher once the activity has reached STARTED. For example, after
         * launch("need_add") a tap on manual add gives callback(1), while pressing back gives
         * callback(0).
         */
        @JvmStatic
        fun preStartForResult(
            activity: FragmentActivity, callback: (Int) -> Unit
        ): ActivityResultLauncher<String> {
            val launcher =
                activity.registerForActivityResult(object : ActivityResultContract<String, Int>() {
                    override fun createIntent(context: Context, input: String): Intent {
                        return Intent(
                            activity, SearchHelpGuideActivity::class.java
                        ).putExtra(KEY_PARAM, input)
                    }

                    // A cancel or a missing Intent maps to 0; otherwise the stored choice is
                    // returned, with 0 if the extra is absent.
                    override fun parseResult(resultCode: Int, intent: Intent?): Int {
                        return if (intent != null && resultCode == Activity.RESULT_OK) {
                            intent.getIntExtra(PARAM_Result, 0) ?: 0
                        } else 0
                    }
                }, callback)
            return launcher
        }
    }
}
