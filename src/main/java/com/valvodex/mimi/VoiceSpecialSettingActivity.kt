/*
 * Hosts the Mimi SDK's profile fragment for the device currently selected in
 * PublicDeviceInfoModule, and asks the user to confirm when a matching SDK exception is reported.
 * onInitView records the device and places a MimiProfileFragment in the container, and onDestroy
 * removes it again. An OpenMimiExceptionEvent for the same model and serial number with error code
 * 0 opens a centered dialog. The user's choice goes back over EventBus as a
 * MimiExceptionDialogClickEvent, with 0 from the first callback and 1 from the second.
 */
package com.valvodex.mimi

import android.os.Bundle
import android.view.Gravity
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.PublicDeviceInfoModule
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.valvodex.model.control.mimi.MimiExceptionDialogClickEvent
import com.valvodex.model.control.mimi.OpenMimiExceptionEvent
import com.valvodex.model.home.HomeAllBean
import io.mimi.sdk.profile.MimiProfileFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mimi/activities/VoiceSpecialSettingActivity")
class VoiceSpecialSettingActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>?>(){
    /**
     * Stays null until onInitView runs, and while it is null every exception event is ignored.
     */
    var device:HomeAllBean.DevicesDTO? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_voice_special_setting
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        device = PublicDeviceInfoModule.getInstance().currentDevice
        // replace rather than add, so running onInitView again still leaves a single fragment in
        // the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mimiContainerFragment, MimiProfileFragment())
            .commit()

    }

    override fun onDestroy() {
        val mimiFragment = supportFragmentManager.findFragmentById(R.id.mimiContainerFragment)
        mimiFragment?.let {
            // commitAllowingStateLoss is used because onDestroy can run after the state has been
            // saved, and there a plain commit() throws IllegalStateException.
            supportFragmentManager.beginTransaction().remove(it) .commitAllowingStateLoss()
        }
        super.onDestroy()
    }
    override fun onEvent() {
        findViewById<ComToolBar>(R.id.toolbar_voice_personnal).setOnClickListener {
            finish()
        }
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the dialog needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveExceptionData(exceptionData: OpenMimiExceptionEvent){
        // For example, with device model "A" and sn "1", the event ("A", "1", 0) opens the dialog,
        // while ("A", "2", 0) or ("A", "1", 1) is ignored.
        if (device != null &&
            device?.model == exceptionData.model &&
            device?.sn == exceptionData.sn &&
            exceptionData.errorCode == 0
        ) {
            showExceptionDialog()
        }
    }

    fun showExceptionDialog(){
        val mPop = ValvoDexNewUIPopWindow(
            this,
            PopWindowType.FullContentBtnPopWindowV2NoContent(
                getString(R.string.str_mutext_soundfit_spatialsound),
                "", getString(R.string.str_cancel),
                getString(R.string.str_sure),
                {
                    it.dismiss()
                    // Empty strings stand in for the model and sn if device is null, so the event
                    // is always built with non-null values.
                    EventBus.getDefault().post(MimiExceptionDialogClickEvent(device?.model?:"", device?.sn?:"",0))
                },
                {it.dismiss()
                    EventBus.getDefault().post(MimiExceptionDialogClickEvent(device?.model?:"", device?.sn?:"",1))
                }, PopWindowPar(
                    Gravity.CENTER,
                    false,
                    true
                ), null,null
            )
        )
        // Guards against showing the same window twice.
        if (!mPop.isShowing()) {
            mPop.show()
        }
    }
}
