/*
 * Launch screen that shows the installed version over a splash image and sets up the map provider
 * and login state. Once privacy consent is known, it waits one second and then routes to the login
 * flow or to MainActivity. onEvent starts that timer only when isNavigateEnable is true and the
 * privacyAccepted flag set in onInitView is true. A launcher copy that is not the task root closes
 * at once. onDestroy disposes the timer.
 */
package com.valvodex.intelligent.view

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.callback.ArouterCallBack
import com.base.valvodex.map.MapInitUtils
import com.base.baseus.model.UserLoginData
import com.base.baseus.net.http.NetWorkHeaderParamUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.DefineInBottomIndicator
import com.valvodex.intelligent.view.home.MainActivity
import com.valvodex.intelligent.view.presenter.SplashPresenter
import com.valvodex.model.LaunchDto
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    lateinit var rlParent: RelativeLayout
    lateinit var indicatorViewPager: ViewPager
    lateinit var indicatorBottom: DefineInBottomIndicator
    lateinit var ll_root_bg: ConstraintLayout
    lateinit var tv_version: TextView
    var list = ArrayList<Any>()
    /**
     * Stays false until onInitView reads it from MMKV; while false, onEvent schedules no
     * navigation.
     */
    var privacyAccepted = false
    lateinit var presenter: SplashPresenter
    
    /**
     * Set to true and never changed in this class; onEvent also needs it to be true.
     */
    var isNavigateEnable = true
    /**
     * Holds the one-second timer so that onDestroy can dispose it.
     */
    private var delayDisposable: Disposable? = null
    /**
     * Finishes this activity when an ARouter navigation that uses it arrives; onDestroy sets it to
     * null.
     */
    var navigationCallback: NavigationCallback? = object : ArouterCallBack() {
        override fun onArrival(postcard: Postcard) {
            finish()
        }
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(bundle: Bundle) {
        rlParent = findViewById<RelativeLayout>(com.valvodex.intelligent.R.id.rl_parent)
        indicatorViewPager = findViewById<ViewPager>(com.valvodex.intelligent.R.id.indicator_viewpager)
        indicatorBottom = findViewById(com.valvodex.intelligent.R.id.indicator_bottom)
        ll_root_bg = findViewById<ConstraintLayout>(com.valvodex.intelligent.R.id.ll_root_bg)
        tv_version = findViewById(com.valvodex.intelligent.R.id.tv_version)
        LaunchDto.setNormalLaunch(true)
        tv_version.text = getVersionName()
        // If this copy is not the root of its task but was started by a launcher MAIN intent, a
        // task already exists, so this copy closes before any setup runs.
        if (!isTaskRoot) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                val action = intent.action
                if (Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        presenter = SplashPresenter()
        initView()
        initMap()
        UserLoginData.initLoginState()
        // Read only after login state is initialised; onEvent relies on this value.
        privacyAccepted = isPrivacyAccepted()
        onInitDone()
    }

    override fun adjustBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(com.valvodex.intelligent.R.color.c_FFE800)
            .init()
    }

    override fun getLayoutId(): Int {
        // applyTheme runs every time the layout id is requested.
        applyTheme()
        return com.valvodex.intelligent.R.layout.activity_splash
    }

    override fun isDefaultAdjustBar(): Boolean {
        return true
    }

    private fun initView() {
        ll_root_bg.setBackgroundResource(com.valvodex.intelligent.R.mipmap.splash_new)
    }

    /**
     * Returns an empty string when the package lookup fails or versionName is null, so the
     * TextView never shows "null".
     */
    fun getVersionName(): String {
        var versionName: String? = null
        try {
            val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
        return if (versionName == null) "" else versionName
    }

    fun isPrivacyAccepted(): Boolean {
        // Consent defaults depend on the channel. On google_play, a missing privacy_user_switch
        // counts as accepted; elsewhere it counts as not accepted. A stored value overrides either
        // default.
        return if ("google_play" == NetWorkHeaderParamUtils.getChannel()) {
            MMKVUtils.getBoolean("privacy_user_switch", true)
        } else {
            MMKVUtils.getBoolean("privacy_user_switch", false)
        }
    }

    fun navigateToNextPage() {
        // Logged-out users go to the first login step through ARouter and everyone else goes to
        // MainActivity; the splash finishes in both cases.
        if (!UserLoginData.isLoggedIn()) {
            ARouter.getInstance().build("/my/activities/LoginStepOneActivity").navigation()
            finish()
        } else {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        }
    }

    fun onInitDone() {
    }

    override fun onEvent() {
        if (privacyAccepted && isNavigateEnable) {
            scheduleDelayedNavigation()
        }
    }

    override fun onResume() {
        // Drops the window's background drawable and sets the c_ffffff color before the base
        // onResume runs.
        window?.decorView?.background = null
        window?.decorView?.setBackgroundColor(ContextCompatUtils.getColor(com.valvodex.intelligent.R.color.c_ffffff))
        super.onResume()
    }

    fun scheduleDelayedNavigation() {
        // The timer counts on the computation scheduler and delivers its single tick on the main
        // thread, where activities are started. For example, if onEvent runs at time t, navigation
        // happens at about t + 1000 ms.
        delayDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(aLong: Long) {
                    navigateToNextPage()
                }
            })
    }

    fun initMap() {
        MapInitUtils.initMapProvider()
    }

    fun applyTheme() {
        // Applies the ContentOverlay style to this activity.
        setTheme(com.valvodex.intelligent.R.style.ContentOverlay)
    }

    override fun onDestroy() {
        super.onDestroy()
        navigationCallback = null
        // Disposing stops a pending tick, so no navigation fires from a destroyed activity.
        delayDisposable?.dispose()
    }
}
