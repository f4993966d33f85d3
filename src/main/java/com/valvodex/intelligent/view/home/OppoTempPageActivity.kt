/*
 * Shows a holding page whose "go to mall" button is visible only when a remote verify dictionary
 * allows it, and opens the mall when that button is tapped. onInitView binds the layout and then
 * runs initView. initView colours the mall name inside the description, reads the mall config and
 * a default config string from the intent extras, and then starts the verify request. jumpToMall
 * takes the mall config from the intent first. If that config lacks a url or type, it uses the
 * "mall_config" preference, then the default string.
 */
package com.valvodex.intelligent.view.home

import io.reactivex.rxjava3.core.Flowable
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.StatSDKWrapper
import com.base.module_common.extension.setSafeClick
import com.valvodex.intelligent.R
import com.valvodex.model.analysis.EmptyObject
import com.valvodex.model.analysis.MallJumpEvent
import com.valvodex.model.control.MallHomeIconDto
import com.valvodex.model.control.VerifyData
import com.valvodex.my.databinding.ActivityOppoTempPageBinding
import com.ralbenia.intelligent.ota.besota.bessdk.utils.SPHelper
import com.google.gson.Gson
import com.sollazo.WeChatJumpBean
import com.sollazo.dispatchJump
import com.orhanobut.logger.Logger

@Route(path = "/app/activities/OppoTempPageActivity", name = "oppo渠道点击商城时的临时展示页面")
class OppoTempPageActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Null until onInitView binds it, so every view access before that is a silent no-op through
     * the safe calls.
     */
    private var binding: ActivityOppoTempPageBinding? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_oppo_temp_page
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * If binding is still null when this runs, neither listener is attached.
     */
    override fun onEvent() {
        binding?.toolbar?.setOnLeftClickListener {
            finish()
        }

        binding?.tvGoMall?.setSafeClick {
            jumpToMall()
        }
    }

    /**
     * Comes from the "mall_config_key" intent extra and is the first source jumpToMall tries.
     */
    private var mallConfig: MallHomeIconDto? = null
    /**
     * A raw JSON string from the "mall_default_config_key" extra, parsed only when no
     * "mall_config" preference is saved.
     */
    private var defaultMallConfig: String? = null


    @SuppressLint("AutoDispose")
    private fun loadVerifyData() {
        // 在请求前校验oppo是否在审核
        (ControlImpl().getVerifyDict("oppo", "2.18.0") as Flowable<VerifyData>)
            .compose(bindToLifecycle())
            .subscribe(object : RxSubscriber<VerifyData>() {
                // Visibility changes only when the list has an entry: description "1" shows the
                // button and any other value hides it. Null data, an empty list or an error leaves
                // the layout's own visibility.
                override fun onSuccess(data: VerifyData?) {
                    data?.let {
                        // The labelled return leaves the let block, so the index 0 read below is
                        // always in range.
                        it.eq_sound_mode.ifEmpty {
                            return@let
                        }
                        val bean = it.eq_sound_mode[0]
                        binding?.tvGoMall?.isVisible = bean.description == "1"
                    }
                }

                override fun onError(ex: ResponseThrowable) {

                }
            })
    }

    private fun jumpToMall() {
        // A local copy lets the null check stay valid inside the branch even though the property
        // is mutable.
        val mallConfig = mallConfig
        if (mallConfig?.url != null && mallConfig.type != null) {
            StatSDKWrapper.init(this).logEventWithExtra("", "", MallJumpEvent(System.currentTimeMillis(), "app_home_mall", EmptyObject()))
            WeChatJumpBean(mallConfig.url!!, mallConfig.type!!, mallConfig.appid).dispatchJump()
        } else {
            // A saved preference takes priority over the intent default. If both are null, Gson
            // returns null for a null string, so no jump happens.
            val mallConfigStr = SPHelper.getPreferences(this).getString("mall_config", null) ?: defaultMallConfig
            // Malformed JSON throws a parse exception, which is only logged, so the tap does
            // nothing.
            try {
                val mallConfigDto = Gson().fromJson(mallConfigStr, MallHomeIconDto::class.java)
                if (mallConfigDto?.url != null && mallConfigDto.type != null) {
                    StatSDKWrapper.init(this).logEventWithExtra("", "", MallJumpEvent(System.currentTimeMillis(), "app_home_mall", EmptyObject()))
                    WeChatJumpBean(mallConfigDto.url!!, mallConfigDto.type!!, mallConfigDto.appid).dispatchJump()
                }
            } catch (e: Throwable) {
                Logger.d("mall config json error ${e.message}")
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run before initView, because all view access goes through this binding.
        binding = ActivityOppoTempPageBinding.bind(findViewById(R.id.root_content))
        initView()
    }

    private fun initView() {
        // 给特定字符串着色
        val valvodexMall = getString(R.string.str_valvodex_mall)
        val descText = getString(R.string.str_temp_mall_to_oppo_tip2, valvodexMall)

        val spannableString = SpannableString(descText)
        // If the mall name is missing from the text, indexOf gives -1, the check below fails and
        // tvDesc keeps its layout text.
        val startIndex = descText.indexOf(valvodexMall)
        val endIndex = startIndex + valvodexMall.length

        if (startIndex >= 0 && endIndex <= spannableString.length) {
            spannableString.setSpan(
                ForegroundColorSpan(getColor(R.color.c_FCA235)),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            binding?.tvDesc?.text = spannableString
        }
        // A missing serializable extra casts to null, leaving mallConfig null so jumpToMall uses
        // its fallbacks.
        intent?.let {
            mallConfig =
                it.getSerializableExtra("mall_config_key") as MallHomeIconDto?
            defaultMallConfig = it.getStringExtra("mall_default_config_key")
        }
        loadVerifyData()
    }

    companion object
}
