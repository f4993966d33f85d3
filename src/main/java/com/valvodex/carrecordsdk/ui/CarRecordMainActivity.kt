/*
 * Hosts the main car recorder screen: it reads the device model and sn from the intent, sets the
 * toolbar title and FAQ icon, settles the device id, and puts one MainFragment in the container.
 * While the screen exists, SdkInfoModule's isRecording flag is true; onDestroy clears it and
 * cancels requests sent under httpTag. When sn is empty it is requested with getDeviceSn and
 * stored as deviceId only on success. A NetStateEvent with netType 2 and netStatus 1 opens
 * ConnectWifiActivity and closes this screen. Every onResume after the first asks the fragment to
 * refresh.
 */
package com.valvodex.carrecordsdk.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.valvodex.carrecordsdk.base.BaseToolBar
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.bean.DeviceSnData
import com.valvodex.carrecordsdk.bean.NetStateEvent
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.ui.fragment.MainFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/sdk/carRecord/CarRecordMainActivity")
class CarRecordMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val httpTag = "car_record_main_activity"

    private var titleStr = ""
    private var sn = ""
    private var model = ""
    /**
     * The first onResume comes right after creation, so it only clears this flag; later resumes,
     * such as returning from another screen, refresh the fragment.
     */
    private var isFirstIn = true
    private lateinit var toolBar: BaseToolBar
    private var mainFragment: MainFragment? = null

    private fun addFragment() {
        val fragment = MainFragment()
        supportFragmentManager.beginTransaction().add(R.id.fl_contain_car_record, fragment).commit()
        mainFragment = fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_record_main
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        SdkInfoModule.getInstance().isRecording = false
        HttpUtils.cancelByTag(httpTag)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisconnectListener(netState: NetStateEvent) {
        if (netState.netType == 2 && netState.netStatus == 1) {
            ARouter.getInstance().build("/sdk/carRecord/ConnectWifiActivity").navigation()
            finish()
        }
    }

    override fun onEvent() {
        toolBar.setLeftClickListener {
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        SdkInfoModule.getInstance().isRecording = true
        toolBar = findViewById(R.id.toolbar_car_record)

        initData()

        // After the activity is recreated, the fragment manager restores the fragment in the
        // container, so it is looked up first; adding another one every time would stack a second
        // MainFragment.
        mainFragment = supportFragmentManager.findFragmentById(R.id.fl_contain_car_record) as? MainFragment
        if (mainFragment == null) {
            addFragment()
        }
    }

    private fun initData() {
        // Title and model both read the "model" extra, so the toolbar shows the model string.
        titleStr = intent?.getStringExtra("model") ?: ""
        sn = intent?.getStringExtra("sn") ?: ""
        model = intent?.getStringExtra("model") ?: ""
        Log.e("car_record_log", "model=$model sn=$sn")

        SdkInfoModule.getInstance().deviceName = model
        toolBar.setTitStr(titleStr)

        setRightDrawable()

        querySn()
    }

    private fun querySn() {
        // If the request fails, sn stays empty and deviceId is left unchanged.
        if (TextUtils.isEmpty(sn)) {
            RequestManager.getDeviceSn(object : HttpUtils.HttpCallBack<DeviceSnData> {
                override fun onFail(msg: String) {
                    Log.e("car_record_log", msg)
                }

                override fun onSuccess(response: DeviceSnData) {
                    sn = response.sn
                    SdkInfoModule.getInstance().deviceId = sn
                }

            }, httpTag)
        } else {
            SdkInfoModule.getInstance().deviceId = sn
        }
    }

    private fun setRightDrawable() {
        // The FAQ icon is shown only when SdkManager reports the FAQ as available, but the click
        // handler is always attached.
        toolBar.setRightIconVisible(SdkManager.isFaqAvailable())
        toolBar.setRightIconDrawable(R.mipmap.icon_faq)
        toolBar.setRightIconClickListener {
            SdkManager.jumpToFaq()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFirstIn) {
            Log.e("car_record_log", "CarRecordMainActivity onResume isFirstIn")
            isFirstIn = false
        } else {
            mainFragment?.onResumeRefresh()
        }
    }

}
