/*
 * Shows a power bank's version screen: it reads the BL, DC and BMS version strings and an image
 * file path from the launching intent and writes them into rows and an image view. onInitView
 * binds the lateinit views, fills the rows and loads the image. onEvent attaches a click handler
 * to the toolbar, so the toolbar must already be assigned by onInitView when that runs. The BMS
 * row is filled and made visible only for one exact device model.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.GlideUtil
import com.base.baseus.widget.bar.ComToolBar
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.MyInformationView
import java.io.File

@Route(path = "/control_center/activities/MobilePowerVersionActivity", name = "移动电源设备版本页")
class MobilePowerVersionActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * These are assigned in onInitView. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: ComToolBar
    lateinit var picView: ImageView
    lateinit var blVersionView: MyInformationView
    lateinit var dcVersionView: MyInformationView
    lateinit var bmsVersionView: MyInformationView

    override fun getLayoutId(): Int {
        return R.layout.activity_mobile_power_version
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        // A click anywhere on the toolbar closes the page, not just a click on its back icon.
        toolbar.setOnClickListener {
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar_mobile_power_version)
        picView = findViewById(R.id.imagev_mobile_power_version)
        blVersionView = findViewById(R.id.infov_mobile_power_bl_version)
        dcVersionView = findViewById(R.id.infov_mobile_power_dc_version)
        bmsVersionView = findViewById(R.id.bms_mobile_power_dc_version)
        // Only the BL and DC value texts are made visible here. The BMS row is handled by the
        // model check below.
        blVersionView.setRightTextVisibility(View.VISIBLE)
        dcVersionView.setRightTextVisibility(View.VISIBLE)
        // Each value gets a V prefix, so an extra of 1.2.3 is shown as V1.2.3.
        dcVersionView.setRightTextValue("V${intent?.getStringExtra("key_dc_version")}")
        blVersionView.setRightTextValue("V${intent?.getStringExtra("key_bl_version")}")
        // This is an exact string comparison. Any other model leaves the BMS row at the visibility
        // its layout gives it.
        if (DeviceInfoModule.getInstance().currentDevice.model == "Blade 2-140") {
            bmsVersionView.setRightTextValue("V${intent?.getStringExtra("key_bms_version")}")
            bmsVersionView.visibility = View.VISIBLE
        }
        val picPath = intent?.getStringExtra("key_pic_path")
        val file = File(picPath)
        // The image is loaded only when a file exists at that path. Otherwise picView keeps its
        // layout content.
        if (file.exists()) {
            GlideUtil.loadWithoutCache(this, picPath, picView)
        }
    }
}
