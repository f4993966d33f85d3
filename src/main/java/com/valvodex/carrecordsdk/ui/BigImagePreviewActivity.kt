/*
 * Shows one image full screen from a URL passed in the intent, and lets the user delete the file
 * behind it or download it to the album. onInitView reads the intent extras into fields, then sets
 * the toolbar title and loads the image with Glide. onEvent wires the delete and download buttons
 * and the back button. Delete asks for confirmation in a popup, sends a file operation request for
 * filePath under httpTag, and on success returns RESULT_OK with "file_delete_success" set to true.
 * Download asks for media permissions, opens a progress dialog whose total comes from fileSize,
 * and then starts the download through one reused SdkDownloadManager.
 */
package com.valvodex.carrecordsdk.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.valvodex.carrecordsdk.base.BaseToolBar
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.manager.SdkPermissionResolveManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.ui.dialog.DownloadShowDialog
import com.valvodex.carrecordsdk.ui.manager.SdkDownloadManager
import com.valvodex.carrecordsdk.utils.SdkPermissionUtils
import com.valvodex.carrecordsdk.widget.view.PinchImageView
import com.bumptech.glide.Glide

/**
 * 查看大图
 */
@Route(path = "/sdk/carRecord/BigImagePreviewActivity")
class BigImagePreviewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), View.OnClickListener {

    /**
     * onDestroy cancels requests sent with this tag, so a delete still running when the screen
     * closes gets no callback.
     */
    private val httpTag = "big_image_preview_activity"

    private var title = ""
    private var mUrl = ""
    private var filePath = ""
    /**
     * Kept as the raw text from the intent; getTotalSize turns it into a number only when the
     * progress dialog is built.
     */
    private var fileSize = ""
    private var sdkDownloadManager: SdkDownloadManager? = null
    private var downloadDialog: DownloadShowDialog? = null
    private lateinit var imageView: PinchImageView
    private lateinit var llDelete: LinearLayout
    private lateinit var llDownload: LinearLayout
    private lateinit var toolBar: BaseToolBar

    override fun getLayoutId(): Int {
        return R.layout.activity_big_image_preview
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun isNeedRegister(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        // Only the two button ids are handled; any other click, or a null view, falls through to
        // the empty branch.
        when (v?.id) {
            R.id.ll_delete -> {
                delete()
            }

            R.id.ll_download -> {
                download()
            }

            else -> {

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        HttpUtils.cancelByTag(httpTag)
    }

    override fun onEvent() {
        llDelete.setOnClickListener(this)
        llDownload.setOnClickListener(this)
        toolBar.setLeftClickListener {
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        imageView = findViewById(R.id.image)
        llDelete = findViewById(R.id.ll_delete)
        llDownload = findViewById(R.id.ll_download)
        toolBar = findViewById(R.id.toolbar_picture)

        // Order matters: getIntentData fills title and mUrl, which initData reads, so swapping the
        // calls would show an empty title and load an empty URL.
        getIntentData()
        initData()
    }

    private fun delete() {
        val popWindow = ValvoDexNewUIPopWindow(
            this, PopWindowType.FullContentBtnPopWindow(
                this@BigImagePreviewActivity.getString(R.string.str_sure_delete_photo), "",
                this.getString(R.string.str_cancel),
                this@BigImagePreviewActivity.getString(R.string.str_sure),
                { popWindowView ->
                    popWindowView.dismiss()
                },
                { popWindowView ->
                    popWindowView.dismiss()

                    // The loading dialog stays up until one of the two callbacks below dismisses
                    // it.
                    showDialog()

                    RequestManager.requestFileOperation(filePath, object :
                        HttpUtils.HttpCallBack<BaseRspData> {
                        override fun onFail(msg: String) {
                            dismissDialog()
                            // On failure the screen stays open with no result set; only a log line
                            // is written.
                            Log.e("car_record_log", "delete fail info is $msg")
                        }

                        override fun onSuccess(response: BaseRspData) {
                            dismissDialog()
                            val intent = Intent()
                            intent.putExtra("file_delete_success", true)
                            // The caller receives this flag through its activity result and can
                            // drop the deleted file from its own list.
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }, httpTag)
                },
                PopWindowPar(Gravity.CENTER, false, false), null
            )
        )
        popWindow.showPopup()
    }

    private fun dismissProgressDialog() {
        downloadDialog?.dismiss()
        downloadDialog = null
    }

    private fun download() {
        // The download starts only inside the granted callback, and the permission list is spread
        // into the vararg parameter.
        SdkPermissionUtils.getInstance().requestPermission(
            this,
            getString(R.string.str_permission_des_for_media),
            {
                showDownloadDialog()
                downloadPic()
            },
            *(SdkPermissionResolveManager.getRequiredPermissions().toTypedArray())
        )
    }

    private fun downloadPic() {

        // Created lazily once and kept, so the dialog's cancel button calls cancelDownload on the
        // same instance that is downloading.
        if (sdkDownloadManager == null) {
            sdkDownloadManager = SdkDownloadManager()
        }

        sdkDownloadManager?.downloadVideo(mUrl, "img", title,
            object : SdkDownloadManager.VideoDownloadListener {
                override fun onDownloadCompleted(videoFilePath: String?) {
                    Log.e("car_record_log", "download success")
                    // Both finishing callbacks switch to the UI thread before they touch the
                    // dialog or show a toast.
                    runOnUiThread {
                        downloadDialog?.dismiss()
                        downloadDialog = null
                        toastShow(getString(R.string.str_downloaded_to_album))
                    }
                }

                override fun onDownloadFailed(errorMessage: String?) {
                    // A failed download only closes the dialog; unlike completion, no toast is
                    // shown.
                    Log.e("car_record_log", "download fail")
                    runOnUiThread {
                        downloadDialog?.dismiss()
                        downloadDialog = null
                    }
                }

                override fun onPerPackageDownloadSize(totalSize: Int) {
                    downloadDialog?.setCurDownloadSize(totalSize)
                }
            })

    }

    private fun getIntentData() {
        // A missing extra becomes an empty string, so the later steps never receive null.
        intent?.let {
            title = it.getStringExtra("media_page_title") ?: ""
            mUrl = it.getStringExtra("media_page_load_url") ?: ""
            filePath = it.getStringExtra("media_page_file_path") ?: ""
            fileSize = it.getStringExtra("media_file_size") ?: ""
            Log.e("media_intent_data", "$title---$mUrl")
        }
    }

    private fun initData() {
        toolBar.setTitStr(title)
        Glide.with(this).load(mUrl).into(imageView)
    }

    private fun showDownloadDialog() {
        // Built once per download; dismissProgressDialog sets the field to null, so the next
        // download builds a new dialog with the count set to one of one and the total read again.
        if (null == downloadDialog) {
            downloadDialog = DownloadShowDialog(this)
            downloadDialog?.setDownloadNum(1, 1)
            downloadDialog?.setDownloadTotalSize(getTotalSize())
            downloadDialog?.setOnClickCancelListener {
                sdkDownloadManager?.cancelDownload()
                dismissProgressDialog()
            }
        }
        // Shown only when not already visible, so a repeated tap does not show it twice.
        if (downloadDialog?.isShow == false) {
            downloadDialog?.show()
        }
        pushDialog(downloadDialog)
    }

    /**
     * Parses fileSize as bytes, for example "20480" gives 20480, while "" gives 0 through the
     * elvis branch and "12.5" gives 0 because toLong throws.
     */
    private fun getTotalSize(): Long {
        return try {
            fileSize.let { text ->
                (if (text.isNotEmpty()) text else null)?.toLong()
            } ?: 0
        } catch (e: Exception) {
            0L
        }
    }
}
