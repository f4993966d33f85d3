/*
 * Glide listener for a file download that reports back to MallBillDetailViewModel: on success it
 * publishes the file's absolute path, and on failure it publishes a localized download-failure
 * message.
 */
package com.valvodex.mall.viewmodels

import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.File

class MallBillDetailImageListener : RequestListener<File> {
    /**
     * Must be assigned before Glide calls back; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MallBillDetailViewModel
    override fun onResourceReady(
        resource: File,
        model: Any,
        target: Target<File>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        viewModel.imagePathLiveData.value = resource.absolutePath
        // Returning false leaves Glide to deliver the file to the target as usual.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<File>,
        isFirstResource: Boolean
    ): Boolean {
        viewModel.downloadErrorLiveData.value =
            ContextCompatUtils.getString2(R.string.str_download_fail)
        // Returning false lets Glide go on with its normal failure handling as well.
        return false
    }
}
