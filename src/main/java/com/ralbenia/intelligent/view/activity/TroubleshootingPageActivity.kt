/*
 * Polls every 300 ms while the page is in the foreground to see whether Bluetooth is on and
 * whether location and scan permission are granted. It shows guidance for the first requirement
 * that is missing. Once both pass, it opens the main device screen and closes. onResume starts the
 * polling, and onStop and onDestroy dispose of it. The state field caches the last layout shown,
 * so repeated ticks do not redraw it, and it also decides what the operation button does.
 */
package com.ralbenia.intelligent.view.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.LocationCheckUtil
import com.base.baseus.utils.safeCall
import com.base.module_common.extension.setSafeClick
import com.valvodex.ble.manager.Ble
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityTroubleshootingPageBinding
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

@Route(path = "/control_center/activities/headphones/TroubleshootingPageActivity", name = "连接排错页面")
class TroubleshootingPageActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    companion object {
        private const val LOG_TAG = "TroubleshootingPageActivity"
    }
    var binding: ActivityTroubleshootingPageBinding? = null
    /**
     * Holds the polling subscription. It is replaced on each start and set to null on stop and
     * destroy.
     */
    var stateDisposable: Disposable? = null
    /**
     * -1 matches no layout value (0, 1 or 5), so the first check always draws.
     */
    private var state = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_troubleshooting_page
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code given to the settings route in onEvent. A successful result from
        // that screen closes this page as well.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposal is repeated here, and the null-safe call does nothing if onStop has already
        // cleared the subscription.
        safeCall {
            stateDisposable?.dispose()
            stateDisposable = null
        }
    }

    override fun onEvent() {
        binding?.apply {
            ivBack.setSafeClick {
                finish()
            }
            tvOperation.setSafeClick {
                // State 0 opens the Bluetooth settings and state 1 the location settings. Taps in
                // states -1 and 5 do nothing.
                when (state) {
                    0 -> this@TroubleshootingPageActivity.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                    1 -> this@TroubleshootingPageActivity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }
            ivSetting.setSafeClick {
                // Starting the screen with request code 101 lets onActivityResult react when it
                // returns.
                ARouter.getInstance().build("/control_center/activities/EnerGeekSettingActivity").navigation(this@TroubleshootingPageActivity, 101)
            }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // bind attaches to the existing root_view rather than inflating new views, so that view
        // must already be in the current content.
        binding = ActivityTroubleshootingPageBinding.bind(findViewById(R.id.root_view))
        binding?.tvTitle?.text = DeviceInfoModule.getInstance().currentDevice.getProdName()
    }

    override fun onResume() {
        super.onResume()
        // Polling restarts on every resume, so changes made in system settings show up when the
        // user comes back.
        startCheckState()
    }

    override fun onStop() {
        super.onStop()
        // Polling stops whenever the page is no longer visible.
        stateDisposable?.dispose()
        stateDisposable = null
    }

    fun startCheckState() {
        // Disposing first keeps two resumes in a row from running two pollers.
        stateDisposable?.dispose()
        // An initial delay of 0 checks at once and then every 300 ms. The timer runs on the io
        // scheduler, but checkState is observed on the main thread because it touches views.
        stateDisposable = Observable.interval(0, 300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.d("$LOG_TAG startCheckState")
                checkState()
            }
    }

    // 0: bluetooth off, 1: location check failed, 5: ready
    fun checkState() {
        // Order sets priority: with Bluetooth off and permission missing, state 0 is shown.
        // Permission is checked only once Bluetooth is on.
        if (!Ble.getInstance().isBluetoothEnabled()) {
            updateLayout(0)
            return
        }
        if (!LocationCheckUtil.hasLocationAndScanPermission(this)) {
            updateLayout(1)
            return
        }


        updateLayout(5)
    }

    fun updateLayout(state: Int) {
        binding?.apply {
            // The return leaves updateLayout itself, because apply is inline. For example, ten
            // ticks that all report 0 draw the Bluetooth layout only once.
            if (this@TroubleshootingPageActivity.state == state) {
                return
            }
            this@TroubleshootingPageActivity.state = state
            Logger.d("$LOG_TAG updateLayout mState = ${this@TroubleshootingPageActivity.state}, state = $state")

            when (this@TroubleshootingPageActivity.state) {
                0 -> {
                    ivOpenBluetooth?.visibility = View.VISIBLE
                    lyOpen?.visibility = View.VISIBLE
                    ivPermission?.visibility = View.GONE
                    tvPermissionDes?.visibility = View.GONE
                    tvOperation?.text = getString(R.string.req_nearby_permission_sure)
                }
                1 -> {
                    ivOpenBluetooth?.visibility = View.GONE
                    lyOpen?.visibility = View.GONE
                    ivPermission?.visibility = View.VISIBLE
                    tvPermissionDes?.visibility = View.VISIBLE
                    tvOperation?.text = getString(R.string.str_deauthorize)
                }
                5 -> {
                    // Because state is already 5, any tick that arrives before the subscription is
                    // disposed returns early, so navigation happens once.
                    ARouter.getInstance().build("/control_center/activities/EnerGeekMainActivity").navigation()
                    finish()
                }
            }
        }
    }
}
