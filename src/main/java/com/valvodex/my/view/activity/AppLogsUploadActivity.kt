/*
 * Uploads app logs on request and shows how the upload is going. A tap on the upload button checks
 * the network and then asks AppLogsUploadViewModel to start. Results come back only through the
 * view model's status, which onEvent observes: it opens a progress dialog while the upload runs
 * and shows a toast for success or failure.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.NetworkUtil
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.my.R
import com.valvodex.my.view.viewmodel.AppLogsUploadStatus
import com.valvodex.my.view.viewmodel.AppLogsUploadViewModel

@Route(path = "/my/activities/AppLogsUploadActivity", name = "APP日志上传")
class AppLogsUploadActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_app_logs_upload

    override fun onInitView(savedInstanceState: Bundle?) {
        findViewById<ComToolBar>(R.id.toolbar).setOnclickBack(::onBackClicked)
        findViewById<View>(R.id.rtv_upload_logs).setOnClickListener(::onUploadClicked)
    }

    override fun onEvent() {
        viewModel.status.observe(this, ::onUploadStatusChanged)
    }

    /**
     * Created lazily on first access by viewModels, so the instance belongs to this activity and
     * survives configuration changes.
     */
    private val viewModel by viewModels<AppLogsUploadViewModel>()

    private fun onUploadStatusChanged(status: AppLogsUploadStatus) {
        when (status) {
            // InProgress opens the dialog that the Success and Failed branches close before
            // showing their toast.
            AppLogsUploadStatus.InProgress -> showDialog(resources.getString(R.string.str_uploading))
            AppLogsUploadStatus.Success -> {
                dismissDialog()
                toastShow(R.string.str_upload_successful)
            }
            AppLogsUploadStatus.Failed -> {
                dismissDialog()
                toastShow(R.string.str_upload_failed)
            }
        }
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun onUploadClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // A click made while offline ends here with a toast, so no upload starts and no status
        // change follows.
        if (!NetworkUtil.isNetworkConnected(this)) {
            toastShow(R.string.no_network)
            return
        }
        viewModel.startUpload()
    }
}
