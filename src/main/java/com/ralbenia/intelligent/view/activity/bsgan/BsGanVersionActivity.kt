/*
 * Shows a read-only version screen, reached through the ARouter path below, with two information
 * rows and an optional picture, all taken from the launching intent's extras. onInitView must call
 * initView first, because the lateinit view fields are only assigned there. After that it shows
 * the right-hand text on both rows, fills in the two version strings and loads the picture.
 */
package com.ralbenia.intelligent.view.activity.bsgan

import android.content.Intent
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
import com.ralbenia.intelligent.view.widget.MyInformationView
import java.io.File

@Route(path = "/control_center/activities/BsGanVersionActivity")
class BsGanVersionActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * These lateinit fields are set only in initView, so reading one before onInitView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: ComToolBar
    lateinit var versionImage: ImageView
    lateinit var blVersionInfo: MyInformationView
    lateinit var dcVersionInfo: MyInformationView

    private fun initView() {
        toolbar = findViewById(R.id.toolbar_gsgan_version)
        versionImage = findViewById(R.id.imagev_gsgan_version)
        blVersionInfo = findViewById(R.id.infov_gsgan_bl_version)
        dcVersionInfo = findViewById(R.id.infov_gsgan_dc_version)
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_bs_gan_version
    }

    override fun onEvent() {
        toolbar.setBackClickListener {
            finish()
        }
    }

    /**
     * Returning null means no BaseView is handed to the base class for this screen.
     */
    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        initView()
        blVersionInfo.setRightTextVisibility(View.VISIBLE)
        dcVersionInfo.setRightTextVisibility(View.VISIBLE)
        // If an extra is missing, getStringExtra returns null and that null is passed straight to
        // setRightTextValue.
        dcVersionInfo.setRightTextValue(intent?.getStringExtra("key_dc_version"))
        blVersionInfo.setRightTextValue(intent?.getStringExtra("key_bl_version"))
        val picPath: String? = intent?.getStringExtra("key_pic_path")
        // Glide is called only for a non-null path that exists on disk; otherwise the image view
        // keeps whatever the layout gives it.
        if (picPath != null && File(picPath).exists()) {
            GlideUtil.loadImage(this, picPath, versionImage)
        }
    }
}
