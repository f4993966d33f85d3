/*
 * Shows the link state of one voice-assistant service, chosen by the linkType intent extra: 0 for
 * Alexa and 1 for Google. onInitView binds the views, injects mControlServices and reads the
 * extra, then refreshPageByType starts the service requests. The page holds two layouts,
 * unbindLayout and boundLayout, and a status request switches to the bound one when it reports a
 * link. Link clicks use the cached alexaUrl or googleUrl, or fetch and then open it. Unlinking
 * goes through a confirmation popup, a service call, a toast and finish.
 */
package com.ralbenia.intelligent.view.activity.third_serve

import io.reactivex.rxjava3.core.Flowable
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.util.AlexaAppUtil
import com.valvodex.model.control.AlexaLinkResultDto
import com.valvodex.model.control.AlexaUrlBean
import com.valvodex.model.control.GoogleUrlBean
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger

@Route(path = "/control_center/activities/ThirdServeLinkActivity", name = "第三方服务链接页", extras = 2)
class ThirdServeLinkActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolbar: ComToolBar

    private lateinit var unbindLayout: ConstraintLayout
    private lateinit var linkTitle: TextView
    private lateinit var leftIcon: ImageView
    private lateinit var rightArrowIcon1: ImageView
    private lateinit var soundIcon: ImageView
    private lateinit var rightArrowIcon2: ImageView
    private lateinit var bsIcon: ImageView
    private lateinit var tipsText: TextView
    private lateinit var linkButton: RoundTextView
    private lateinit var moreLinkButton: RoundTextView

    private lateinit var boundLayout: ConstraintLayout
    private lateinit var hasLinkText: TextView
    private lateinit var alexaBoundIcon: ImageView
    private lateinit var rightArrowIcon1Bound: ImageView
    private lateinit var soundIconBound: ImageView
    private lateinit var rightArrowIcon2Bound: ImageView
    private lateinit var bsIconBound: ImageView
    private lateinit var tipsTextBound: TextView
    private lateinit var backButton: RoundTextView
    private lateinit var unlinkButton: RoundTextView

    /**
     * Stays null until ARouter inject runs in onInitView. Every request reaches the service
     * through safe calls, so while this is null the whole request chain is skipped and nothing is
     * subscribed.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    /**
     * Values other than 0 and 1 match no when-branch, so the page keeps its layout defaults and
     * the unlink message is empty.
     */
    private var linkType = 0 // 0: alexa， 1：google

    /**
     * Cached by the fetch calls; onLinkClick opens the cached URLs directly instead of fetching
     * again.
     */
    private var alexaUrl: AlexaUrlBean? = null
    private var googleUrl: GoogleUrlBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_third_serve_link
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run before refreshPageByType, because that method issues requests through
        // mControlServices.
        ARouter.getInstance().inject(this)
        toolbar = findViewById(R.id.toolbar)
        unbindLayout = findViewById(R.id.cl_unbind)
        linkTitle = findViewById(R.id.tv_link_tit)
        leftIcon = findViewById(R.id.iv_left)
        rightArrowIcon1 = findViewById(R.id.iv_r_arrow_1)
        soundIcon = findViewById(R.id.iv_sound)
        rightArrowIcon2 = findViewById(R.id.iv_r_arrow_2)
        bsIcon = findViewById(R.id.iv_bs)
        tipsText = findViewById(R.id.tv_tips)
        linkButton = findViewById(R.id.tv_link)
        moreLinkButton = findViewById(R.id.tv_more_link)

        boundLayout = findViewById(R.id.cl_bound)
        hasLinkText = findViewById(R.id.tv_has_link_b)
        alexaBoundIcon = findViewById(R.id.iv_alexa_b)
        rightArrowIcon1Bound = findViewById(R.id.iv_r_arrow_1_b)
        soundIconBound = findViewById(R.id.iv_sound_b)
        rightArrowIcon2Bound = findViewById(R.id.iv_r_arrow_2_b)
        bsIconBound = findViewById(R.id.iv_bs_b)
        tipsTextBound = findViewById(R.id.tv_tips_b)
        backButton = findViewById(R.id.tv_back_b)
        unlinkButton = findViewById(R.id.tv_unlink_b)

        intent?.let {
            // Without the extra, the default 0 selects the Alexa page.
            linkType = it.getIntExtra("p_third_link_type", 0)
        }
        refreshPageByType()
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        // The right toolbar action also starts linking; styleToolbar relabels it as re-login once
        // the account is linked.
        toolbar.setOnLeftClickListener { this.finish() }
            .setOnRightClickListener { onLinkClick() }

        linkButton.setOnClickListener {
            onLinkClick()
        }

        backButton.setOnClickListener {
            this.finish()
        }

        unlinkButton.setOnClickListener {

            val message = if (linkType == 0) {
                getString(R.string.is_unlink_alexa)
            } else if (linkType == 1) {
                getString(R.string.is_unlink_google)
            } else ""
            // The trailing callback runs unlinkAlexa or unlinkGoogle, chosen by the current
            // linkType.
            PopWindowUtils.showContentWithTwoBtns(
                this,
                getString(R.string.str_cancel),
                getString(R.string.disauthorization),
                message
            ) {
                if (linkType == 0) {
                    unlinkAlexa()
                } else if (linkType == 1) {
                    unlinkGoogle()
                }
            }
        }
    }

    /**
     * Alexa checks its link status here and prefetches its URL without a dialog. Google only
     * prefetches its URL, because its status is fetched in onResume.
     */
    private fun refreshPageByType() {
        when (linkType) {
            0 -> {
                checkAlexaLinkStatus()
                fetchAlexaUrl()
                toolbar.setTitleText(getString(R.string.amazon_alexa))
                leftIcon.setImageResource(R.mipmap.ic_s_alexa)
                linkTitle.setText(getString(R.string.amazon_alexa))
                tipsText.setText(getString(R.string.link_alexa_tips))
                linkButton.setText(getString(R.string.login_amazon))
            }

            1 -> {
                fetchGoogleUrl()
                toolbar.setTitleText(getString(R.string.google_assistant))
                leftIcon.setImageResource(R.mipmap.ic_s_google)
                linkTitle.setText(getString(R.string.google_assistant))
                tipsText.setText(getString(R.string.link_google_tips))
                linkButton.setText(getString(R.string.login_google))
            }
        }
    }

    /**
     * Callers pass only non-empty URLs: fetchGoogleUrl and onLinkClick both check before calling.
     */
    private fun openUrl(uri: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        startActivity(intent)
    }

    /**
     * Sends the logged-in account, or an empty string when no login info exists. The bound layout
     * is shown only when status is "ENABLED" and accountLink.status is "LINKED", both compared
     * ignoring case. For example, "enabled" with "linked" switches the layout; any other pair, or
     * an error, leaves the unbound layout visible.
     */
    private fun checkAlexaLinkStatus() {
        showDialog()
        (mControlServices?.linkAlexaAccount(UserLoginData.getLoginInfo()?.accountInfo?.account ?: "") as Flowable<AlexaLinkResultDto>?)
            ?.compose(bindToLifecycle<AlexaLinkResultDto>())
            ?.subscribe(object : RxSubscriber<AlexaLinkResultDto>() {
                override fun onSuccess(bean: AlexaLinkResultDto?) {
                    dismissDialog()

                    if ("ENABLED".equals(bean?.status, true)) {

                        val linkStatus = bean?.accountLink?.status

                        if ("LINKED".equals(linkStatus, true)) {

                            updateLinkedViews()

                            boundLayout.visibility = View.VISIBLE
                            unbindLayout.visibility = View.GONE
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                }
            })
    }

    /**
     * The default false means a silent prefetch with no dialog. onLinkClick passes true, which
     * shows a dialog, then opens Alexa and finishes the activity once the bean arrives.
     * dismissDialog runs in both modes, even when no dialog was shown.
     */
    private fun fetchAlexaUrl(openAlexa: Boolean = false) {
        if (openAlexa) showDialog()
        (mControlServices?.alexaUrl as Flowable<AlexaUrlBean>?)?.compose(bindToLifecycle<AlexaUrlBean>())
            ?.subscribe(object : RxSubscriber<AlexaUrlBean>() {
                override fun onSuccess(bean: AlexaUrlBean?) {
                    dismissDialog()
                    alexaUrl = bean

                    Logger.d("--------bean:  " + bean)
                    if (openAlexa) {
                        openAlexa(alexaUrl?.alexaUrl, alexaUrl?.alexaUrlLWA)
                        finish()
                    }
                }

                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                }

            })
    }

    /**
     * With true, the URL is opened only when the response holds a non-empty googleUrl. Unlike the
     * Alexa path, the activity is not finished afterwards.
     */
    private fun fetchGoogleUrl(openGoogle: Boolean = false) {
        if (openGoogle) showDialog()
        (mControlServices?.googleAuthUrl as Flowable<GoogleUrlBean>?)?.compose(bindToLifecycle<GoogleUrlBean>())
            ?.subscribe(object : RxSubscriber<GoogleUrlBean>() {
                override fun onSuccess(bean: GoogleUrlBean?) {
                    dismissDialog()
                    googleUrl = bean

                    Logger.d("--------bean:  " + bean)

                    if (openGoogle && bean != null && !bean.googleUrl.isNullOrEmpty()) {
                        openUrl(googleUrl?.googleUrl)
                    }
                }

                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                }

            })
    }

    /**
     * Any successful response from googleLinkedState counts as linked; the EmptyBean carries
     * nothing to check. An error leaves the unbound layout in place.
     */
    private fun fetchLinkStatus() {
        showDialog()
        (mControlServices?.googleLinkedState as Flowable<EmptyBean>?)?.compose(bindToLifecycle<EmptyBean>())
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(bean: EmptyBean?) {
                    dismissDialog()

                    updateLinkedViews()

                    boundLayout.visibility = View.VISIBLE
                    unbindLayout.visibility = View.GONE
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                }

            })
    }

    /**
     * Both branches put their logo into alexaBoundIcon; the Google branch sets the Google image on
     * that same view.
     */
    private fun updateLinkedViews() {
        when (linkType) {
            0 -> {
                styleToolbar()

                hasLinkText.setText(getString(R.string.has_link_alexa))
                alexaBoundIcon.setImageResource(R.mipmap.ic_s_alexa)
                tipsTextBound.setText(getString(R.string.has_link_alexa_tips))
                unlinkButton.setText(getString(R.string.unlink_alexa))
            }

            1 -> {
                styleToolbar()

                hasLinkText.setText(getString(R.string.has_link_google))
                alexaBoundIcon.setImageResource(R.mipmap.ic_s_google)
                tipsTextBound.setText(getString(R.string.has_link_google_tips))
                unlinkButton.setText(getString(R.string.unlink_google))
            }
        }
    }

    private fun styleToolbar() {
        // mTvRightTit may be null, in which case only the right text is changed.
        toolbar.mTvRightTit?.setTextColor(ContextCompatUtils.getColor(R.color.c_111113))
        toolbar.setRightText(getString(R.string.re_login))
    }

    /**
     * The account comes from the login info, with an empty string as fallback. Success shows a
     * toast and closes the page; failure shows the error's ErrorMsg, or an empty toast when it has
     * none.
     */
    private fun unlinkAlexa() {
        showDialog()
        (mControlServices?.unlinkAlexaAccount("${UserLoginData.getLoginInfo()?.accountInfo?.account ?: ""}") as Flowable<EmptyBean>?)?.compose(bindToLifecycle<EmptyBean>())
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean?) {
                    dismissDialog()
                    ToastUtils.show(R.string.unbind_success)
                    finish()
                }

                override fun onError(ex: ResponseThrowable?) {
                    dismissDialog()
                    ToastUtils.show("${ex?.ErrorMsg ?: ""}")
                }
            })
    }

    /**
     * Same flow as unlinkAlexa, but the call takes no account argument.
     */
    private fun unlinkGoogle() {
        showDialog()
        (mControlServices?.unlinkGoogleAccount() as Flowable<EmptyBean>?)?.compose(bindToLifecycle<EmptyBean>())?.subscribe(object : RxSubscriber<EmptyBean>() {
            override fun onSuccess(t: EmptyBean?) {
                dismissDialog()
                ToastUtils.show(R.string.unbind_success)
                finish()
            }

            override fun onError(ex: ResponseThrowable?) {
                dismissDialog()
                ToastUtils.show("${ex?.ErrorMsg ?: ""}")
            }

        })
    }

    /**
     * For Alexa, any cached bean is used even if its URL fields are null; only a missing bean
     * triggers fetchAlexaUrl(true). For Google, the cache counts only when googleUrl is non-empty,
     * so an empty or null URL causes a refetch that opens the page.
     */
    private fun onLinkClick() {
        when (linkType) {
            0 -> {
                alexaUrl?.let {
                    openAlexa(alexaUrl?.alexaUrl, alexaUrl?.alexaUrlLWA)
                    finish()
                } ?: run {
                    fetchAlexaUrl(true)
                }
            }

            1 -> {
                googleUrl?.googleUrl?.takeIf { it.isNotEmpty() }?.let {
                    openUrl(googleUrl?.googleUrl)
                } ?: run {
                    fetchGoogleUrl(true)
                }
            }
        }
    }

    /**
     * If the Alexa app is installed and an app-to-app URL is present, that URL is opened. Otherwise
     * the LWA URL is loaded in the in-app WebView.
     */
    private fun openAlexa(alexaAppUrl: String?, lwaFallbackUrl: String?) {
        // Both checks must pass for the app-to-app route; an empty alexaAppUrl falls through to
        // the WebView even when the Alexa app is installed.
        if (AlexaAppUtil.isAlexaAppInstalled(this) && !alexaAppUrl.isNullOrEmpty()) {
            try {
                startActivity(buildViewIntent(alexaAppUrl))
            } catch (e: ActivityNotFoundException) {
                // Reached when no installed activity handles the VIEW intent for the app URL.
                ToastUtils.show(R.string.authorization_failure)
            }
        } else {
            // 没装 Alexa 或无 app-to-app 链接，走 LWA 兜底
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_url", lwaFallbackUrl)
                .navigation()
        }
    }

    private fun buildViewIntent(appToAppUrl: String?): Intent {
        // A null URL becomes an empty Uri, although openAlexa only passes non-empty values.
        return Intent(Intent.ACTION_VIEW, Uri.parse(appToAppUrl ?: ""))
    }

    /**
     * For Google, the link status is re-queried on every resume, so returning from the browser
     * after authorizing refreshes the layout.
     */
    override fun onResume() {
        super.onResume()
        if (linkType == 1) {
            fetchLinkStatus()
        }
    }

    companion object
}
