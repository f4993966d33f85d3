/*
 * Lets the user pick one of three service regions, confirm the choice in a dialog, and then store
 * it and reset the session to match. On start, the saved "host_type" value is read into
 * regionType, which drives both the selected icon and the "current area" suffix on one label. Each
 * row's click sets regionType first and then opens the confirmation dialog. Confirming calls
 * applyRegionChange, which stores the region, refreshes the rows, and handles login state
 * depending on fromLogin. It then posts a sticky RegionChangeBean and closes the screen.
 */
package com.valvodex.my.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.baseus.net.http.NetWorkHeaderParamUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.service.BleService
import com.valvodex.model.RegionChangeBean
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.model.event.MainPageIndexEvent
import com.valvodex.my.R
import com.valvodex.my.databinding.ActivityCountryRegionBinding
import com.lxj.xpopup.core.BasePopupView
import com.quick.qt.analytics.QtTrackAgent
import org.greenrobot.eventbus.EventBus

@SuppressLint("NonConstantResourceId")
@Route(path = "/my/activities/CountryRegionActivity", name = "国家和区域")
class CountryRegionActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {
    /**
     * Set in onInitView from the root_content view; every later use goes through safe calls.
     */
    private var binding: ActivityCountryRegionBinding? = null

    // 1: China mainland, 4: other regions, 5: Europe
    private var regionType = -1
    /**
     * True only when the launching intent carries "key_come_from_login" as true; it makes
     * applyRegionChange skip the logout and navigation steps.
     */
    private var fromLogin = false

    override fun getLayoutId(): Int {
        return R.layout.activity_country_region
    }

    override fun getView(): BaseView<BaseModel>? {
        return null
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInitView(v: Bundle?) {
        // bind() attaches to a view that is already in the content, so the layout from getLayoutId
        // must contain root_content.
        binding = ActivityCountryRegionBinding.bind(findViewById(R.id.root_content))
        val intent = intent
        fromLogin = intent != null && intent.getBooleanExtra("key_come_from_login", false)
        mIsDispatchTouch = false
        ARouter.getInstance().inject(this)
        // Must run before initRegion, because both the icon sync and the label texts read
        // regionType.
        loadRegionType()
        initRegion()
    }

    override fun onEvent() {
        binding?.toolbar?.setOnLeftClickListener {
            finish()
        }
        binding?.layoutChina?.setOnClickListener {
            // Tapping the row that is already selected does nothing; otherwise regionType is set
            // before the dialog so a confirm applies this region.
            if (binding?.imgChina?.isSelected == true) {
                return@setOnClickListener
            }
            regionType = 1
            // The row's label as currently shown becomes the dialog title.
            showSwitchDialog((binding?.tvChina?.text ?: "") as String)
        }
        binding?.layoutOther?.setOnClickListener {
            if (binding?.imgOther?.isSelected == true) {
                return@setOnClickListener
            }
            regionType = 4
            showSwitchDialog((binding?.tvOther?.text ?: "") as String)

        }
        binding?.layoutEurope?.setOnClickListener {
            if (binding?.imgEurope?.isSelected == true) {
                return@setOnClickListener
            }
            regionType = 5
            showSwitchDialog((binding?.tvEurope?.text ?: "") as String)
        }
    }

    private fun loadRegionType() {
        // Without a stored value this gives -1, which matches no branch in the when blocks, so no
        // icon is selected and no label gets the suffix.
        regionType = MMKVUtils.getInt("host_type", -1)
    }

    private fun initRegion() {
        syncRegionSelection()
        updateRegionTexts()
    }

    /**
     * Icons are marked only when LanguageUtils reports a region as set; when it is unset, every
     * icon keeps its default state.
     */
    private fun syncRegionSelection() {
        if (!LanguageUtils.isRegionUnset()) {
            updateSelectionIcons()
            return
        }

        if (LanguageUtils.isRegionUnset()) {
            return
        }

        updateSelectionIcons()
    }

    private fun updateRegionTexts() {
        var china = getString(R.string.china_mainland)
        var other = getString(R.string.other_area)
        var europe = getString(R.string.europe_region)
        // Example: with regionType 4, only the other-area label gets the current_area string
        // appended, and the other two labels stay plain.
        when (regionType) {
            1 -> {
                china += getString(R.string.current_area)
            }
            4 -> {
                other += getString(R.string.current_area)

            }
            5 -> {
                europe += getString(R.string.current_area)
            }
        }
        binding?.tvChina?.text = china
        binding?.tvOther?.text = other
        binding?.tvEurope?.text = europe
    }

    @SuppressLint("CheckResult")
    private fun applyRegionChange() {
        // Analytics is switched only on channels other than google_play, where it is enabled for
        // region 1 and disabled for any other region.
        val channel = NetWorkHeaderParamUtils.getChannel()
        if ("google_play" != channel) {
            if (regionType == 1) {
                QtTrackAgent.enableSDK()
            } else {
                QtTrackAgent.disableSDK()
            }
        }
        // The region is stored before the icons and labels are refreshed from regionType.
        LanguageUtils.setRegion(regionType)
        updateSelectionIcons()
        updateRegionTexts()

        // From login, only the sticky event and finish run. A signed-in user is logged out, the
        // proxy domain is applied, BleService is stopped and the login step one screen opens. A
        // visitor gets the proxy domain and a MainPageIndexEvent(0). Both of these paths also
        // close MySettingActivity.
        if (!fromLogin) {
            if (!UserLoginData.isVisitorLogin()) {
                clearLoginState()
                NetWorkApi.applyProxyDomain()
                BleService.stop(applicationContext)
                ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").navigation()
            } else {
                NetWorkApi.applyProxyDomain()
                EventBus.getDefault().post(MainPageIndexEvent(0))
            }
            AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(MySettingActivity::class.java))
        }
        // Posted as sticky so that subscribers registering after this screen closes still receive
        // the region change.
        EventBus.getDefault().postSticky(RegionChangeBean())
        finish()
    }

    private fun clearLoginState() {
        // The logout event is posted before the stored login data is cleared.
        EventBus.getDefault().post(LoginOutEvent())
        UserLoginData.clearLoginData()
    }

    /**
     * Exactly one icon is selected for 1, 4 or 5; any other value leaves the icons unchanged.
     */
    private fun updateSelectionIcons() {
        when (regionType) {
            1 -> {
                binding?.imgChina?.isSelected = true
                binding?.imgOther?.isSelected = false
                binding?.imgEurope?.isSelected = false
            }
            4 -> {
                binding?.imgChina?.isSelected = false
                binding?.imgOther?.isSelected = true
                binding?.imgEurope?.isSelected = false
            }
            5 -> {
                binding?.imgChina?.isSelected = false
                binding?.imgOther?.isSelected = false
                binding?.imgEurope?.isSelected = true
            }
        }
    }

    /**
     * Cancel only dismisses the popup. Confirm applies the change, which finishes the activity,
     * and then dismisses the popup.
     */
    fun showSwitchDialog(currentArea: String?) {
        ValvoDexNewUIPopWindow(
            this,
            PopWindowType.FullContentBtnPopWindow(
                currentArea,
                getString(R.string.str_switch_region_tip),
                getString(R.string.str_cancel),
                getString(R.string.str_sure),
                { popupView: BasePopupView ->
                    popupView.dismiss()
                },
                { popupView: BasePopupView ->
                    applyRegionChange()
                    popupView.dismiss()
                },
                PopWindowPar(Gravity.CENTER, false),
                null
            )
        ).showPopWindow()
    }
}
