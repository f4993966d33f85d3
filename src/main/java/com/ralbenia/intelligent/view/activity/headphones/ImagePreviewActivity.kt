/*
 * Shows one image, given by URL in the intent, full screen, and lets the user close it or save it
 * to the device. onInitView binds the layout, keeps the URL and has Glide load it, with a default
 * image if loading fails. onEvent attaches the close and download listeners through safe calls, so
 * they attach only if the binding already exists. The download path reuses the stored URL: it
 * fetches a bitmap on IO, saves it, then shows a toast and finishes on Main.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ViewUtils
import com.base.module_common.extension.setSafeClick
import com.bumptech.glide.Glide
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityImagePreviewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/control_center/activities/headphones/ImagePreviewActivity")
class ImagePreviewActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_image_preview
    }

    override fun getView(): BaseView<Any>? = null
    private var binding: ActivityImagePreviewBinding? = null
    private var imageUrl: String? = null
    override fun onEvent() {
        binding?.imgClose?.setSafeClick {
            finish()
        }
        // Loads the full bitmap off the main thread, saves it, then reports success and closes
        binding?.layoutDownload?.setSafeClick {
            lifecycleScope.launch {
                imageUrl?.let { imageUrl ->
                    val bitmap = withContext(Dispatchers.IO){
                        // Any exception during the blocking fetch becomes null, so the elvis below
                        // leaves the let block without saving or showing a message.
                        return@withContext try {
                            Glide.with(this@ImagePreviewActivity)
                                .asBitmap()
                                .load(imageUrl)
                                .submit()
                                .get()
                        } catch (e: Exception) {
                            null
                        }
                    } ?: return@let
                    withContext(Dispatchers.IO) {
                        ViewUtils.saveBitmap(this@ImagePreviewActivity, bitmap)
                    }
                    // The toast and finish touch the UI, so they switch back to the main
                    // dispatcher after the IO save.
                    withContext(Dispatchers.Main){
                        toastShow(getString(R.string.recep_save_success))
                        finish()
                    }
                }
            }
        }

    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityImagePreviewBinding.bind(this.findViewById(R.id.root_view))
        // If the extra is missing, imageUrl stays null, so nothing is displayed and the download
        // click does nothing.
        imageUrl = intent?.getStringExtra("key_image_url")
        imageUrl?.let {
            Glide.with(this)
                .load(it)
                .error(com.base.valvodex.R.mipmap.ic_default_bill)
                .fitCenter()
                .into(binding!!.photoView)
        }
    }

}
