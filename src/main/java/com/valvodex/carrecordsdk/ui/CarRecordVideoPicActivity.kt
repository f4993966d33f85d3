/*
 * Shows the recorder's file list in a FileFragment and runs a toolbar selection mode whose
 * selected items live in SdkInfoModule's shared item list. Toolbar taps switch between choose and
 * cancel and between select-all and unselect-all, and each change is posted over EventBus with the
 * current section index. The activity in turn listens for select-all, section-change and
 * data-change events. Delete and download handle the selection one file at a time, each callback
 * starting the next, and both end in recoveryUnChooseState to leave selection mode.
 */
package com.valvodex.carrecordsdk.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.bean.CarRecordFileBean
import com.valvodex.carrecordsdk.bean.event.ChooseEvent
import com.valvodex.carrecordsdk.bean.event.DataChangeEvent
import com.valvodex.carrecordsdk.bean.event.FileChooseAllEvent
import com.valvodex.carrecordsdk.bean.event.FileOperateEvent
import com.valvodex.carrecordsdk.bean.event.SubFileChangeEvent
import com.valvodex.carrecordsdk.bean.event.SubFragmentDataRefreshEvent
import com.valvodex.carrecordsdk.databinding.ActivityCarRecordVideoPicBinding
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.manager.SdkPermissionResolveManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.ui.constant.ChooseState
import com.valvodex.carrecordsdk.ui.dialog.DownloadShowDialog
import com.valvodex.carrecordsdk.ui.fragment.FileFragment
import com.valvodex.carrecordsdk.ui.manager.SdkDownloadManager
import com.valvodex.carrecordsdk.utils.SdkPermissionUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/sdk/carRecord/CarRecordVideoPicActivity")
class CarRecordVideoPicActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Tag given to every delete request; onDestroy cancels any requests still carrying it.
     */
    private val httpTag = "car_record_video_pic_activity"
    /**
     * Section index taken from SubFileChangeEvent or DataChangeEvent and sent with every
     * ChooseEvent and FileOperateEvent.
     */
    private var subFileCurType = 0
    /**
     * Holds a ChooseState ordinal: CHOOSE while not selecting (the right text reads choose),
     * CANCEL while selection mode is on.
     */
    private var rightIconState = ChooseState.CHOOSE.ordinal
    private var viewBind: ActivityCarRecordVideoPicBinding? = null
    private var isChooseAll = false
    private var sdkDownloadManager: SdkDownloadManager? = null
    /**
     * SdkInfoModule count captured when a delete or download starts; getFileType turns 2 into
     * "img" and any other value into "video".
     */
    private var selectFileType = 0
    /**
     * Index into selectedList of the file being downloaded. fileDownloadSuccess advances it, and
     * it goes back to 0 on a choose or cancel tap or after a cancelled batch.
     */
    private var downloadIndexTemp = 0
    /**
     * Counts only completed downloads. Failures advance the index but not this count, so
     * downloadToast can report the difference. It is reset to 0 after each toast.
     */
    private var downloadSuccessNum = 0
    /**
     * Assigned from SdkInfoModule's itemList by a cast, which keeps the same list object, so
     * removeAt and clear here also shrink the shared selection.
     */
    internal var selectedList: ArrayList<CarRecordFileBean>? = null
    private var downloadDialog: DownloadShowDialog? = null
    /**
     * Set by a cancel tap or onDestroy. The next download callback then clears the batch instead
     * of starting the next file.
     */
    private var isStopDownload = false

    override fun onInitView(bundle: Bundle?) {
        viewBind = ActivityCarRecordVideoPicBinding.inflate(layoutInflater)
        setContentView(viewBind?.root)
        // The file list is shown by a FileFragment placed in the layout's container before the
        // toolbar is set up.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fl_contain_car_record_file_list, FileFragment())
            .commit()
        initTitle()
    }

    override fun initTitle() {
        viewBind?.toolbar?.setTitStr(getString(R.string.str_file))
        viewBind?.toolbar?.setRightTitStr(getString(R.string.str_choose))
        viewBind?.toolbar?.setRightTitColor(getColor(R.color.c_181a20))
        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops setTextSize from scaling
        // the value a second time.
        viewBind?.toolbar?.titRightTv?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.dp14)
        )
        viewBind?.toolbar?.titLeftTv?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.dp14)
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 10001 with "file_delete_success" set to true refreshes the current
        // section. Any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            if (data?.getBooleanExtra("file_delete_success", false) == true) {
                EventBus.getDefault().post(
                    SubFragmentDataRefreshEvent(SdkInfoModule.getInstance().count)
                )
            }
        }
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_record_video_pic
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending delete requests, the download chain and the running transfer are all stopped so
        // that no callback reaches a destroyed screen.
        HttpUtils.cancelByTag(httpTag)
        isStopDownload = true
        sdkDownloadManager?.cancelDownload()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onEvent() {
        viewBind?.toolbar?.setLeftClickListener {
            finish()
        }
        // Flips the select-all state and tells the list through FileOperateEvent. The left label
        // then offers the opposite action, and the title count is read again from the shared list.
        viewBind?.toolbar?.titLeftTv?.setOnClickListener {
            if (isChooseAll) {
                isChooseAll = false
                EventBus.getDefault().post(FileOperateEvent(false, subFileCurType))
                viewBind?.toolbar?.setLeftTitStr(getString(R.string.str_select_all))
            } else {
                isChooseAll = true
                EventBus.getDefault().post(FileOperateEvent(true, subFileCurType))
                viewBind?.toolbar?.setLeftTitStr(getString(R.string.str_unselect_all))
            }
            refreshTitle()
        }
        // With CHOOSE this enters selection mode: the right text becomes cancel, the bottom
        // actions appear and the left text offers select all. Otherwise it leaves selection mode
        // and restores the back icon.
        viewBind?.toolbar?.setRightTextClickListener {
            val chooseState: Int
            if (rightIconState == ChooseState.CHOOSE.ordinal) {
                chooseState = ChooseState.CANCEL.ordinal
                rightIconState = ChooseState.CANCEL.ordinal
                viewBind?.toolbar?.setRightTitStr(getString(R.string.str_cancel))
                viewBind?.bottomActionLayout?.visibility = View.VISIBLE
                viewBind?.toolbar?.setLeftTitStr(getString(R.string.str_select_all))
                isChooseAll = false
            } else {
                chooseState = ChooseState.CHOOSE.ordinal
                rightIconState = ChooseState.CHOOSE.ordinal
                viewBind?.toolbar?.setRightTitStr(getString(R.string.str_choose))
                viewBind?.bottomActionLayout?.visibility = View.GONE
                viewBind?.toolbar?.setLeftIconRes(R.mipmap.back_new_toolbar)
            }
            // Either way a fresh batch starts: the download index, the shared selection and the
            // stop flag are reset before ChooseEvent is posted.
            downloadIndexTemp = 0
            selectedList?.let {
                if (it.isNotEmpty()) {
                    selectedList?.clear()
                }
            }
            isStopDownload = false
            Log.e("car_record_log", "choose or cancel cur file type = $subFileCurType")
            EventBus.getDefault().post(ChooseEvent(chooseState, subFileCurType))
            refreshTitle()
        }
        viewBind?.deleteLayout?.setOnClickListener {
            val tempList = SdkInfoModule.getInstance().itemList
            // With nothing selected, a tap does nothing.
            if (tempList == null || tempList.size <= 0) return@setOnClickListener
            Log.e("car_record_log", "delete files num = " + tempList.size)
            // From here on, selectedList and the shared item list are the same object.
            selectedList = SdkInfoModule.getInstance().itemList as ArrayList<CarRecordFileBean>
            selectFileType = SdkInfoModule.getInstance().count
            Log.e(
                "car_record_log",
                "文件$selectFileType" + " 待删除" + selectedList?.size + "个文件"
            )
            val popWindow =
                ValvoDexNewUIPopWindow(
                    this,
                    PopWindowType.FullContentBtnPopWindow(
                        getString(R.string.str_sure_delete_selected_files),
                        "",
                        getString(R.string.str_cancel),
                        getString(R.string.str_sure),
                        {
                            //取消
                            it.dismiss()
                        },
                        {
                            //确定
                            it.dismiss()
                            showDialog()
                            // Deletion only starts after the user confirms in the popup;
                            // cancelling just closes it.
                            deleteFile()
                        },
                        PopWindowPar(Gravity.CENTER, false, false)
                    )
                )
            popWindow.showPopup()
        }
        viewBind?.downloadLayout?.setOnClickListener {
            val tempList = SdkInfoModule.getInstance().itemList
            if (tempList == null || tempList.size <= 0) return@setOnClickListener
            Log.e("car_record_log", "download files num = " + tempList.size)
            selectedList = SdkInfoModule.getInstance().itemList as ArrayList<CarRecordFileBean>
            selectFileType = SdkInfoModule.getInstance().count
            // The dialog and the first download start only from the granted-permissions callback.
            SdkPermissionUtils.getInstance().requestPermission(
                this, getString(R.string.str_permission_des_for_media),
                {
                    if (selectedList != null) {
                        // Opens the dialog at file 1 of the selection size, with the byte total
                        // from getTotalSize.
                        showDownloadDialog(1, selectedList!!.size, getTotalSize()) {
                            //click cancel
                            sdkDownloadManager?.cancelDownload()
                            isStopDownload = true
                            downloadDialog = null
                            downloadToast()
                            recoveryUnChooseState()
                        }
                    }
                    download()
                },
                *SdkPermissionResolveManager.getRequiredPermissions().toTypedArray()
            )
        }
    }

    /**
     * Always works on the head of selectedList. deleteOneFile's success callback removes that head
     * and calls back here, so three selected files take three requests in order, each sent only
     * after the previous one succeeds. If the head has no filePath, no request is sent and the
     * chain stops there.
     */
    fun deleteFile() {
        showDialog()
        if (selectedList?.isNullOrEmpty() == false) {
            val fileBean = selectedList!![0]
            fileBean?.itemContent?.filePath?.let {
                deleteOneFile(it)
            }
        }
    }

    private fun deleteOneFile(abPath: String) {
        RequestManager.requestFileOperation(
            abPath,
            object : HttpUtils.HttpCallBack<BaseRspData> {
                override fun onSuccess(response: BaseRspData) {
                    Log.e("car_record_log", "deleteOneFile $abPath success")
                    if (selectedList != null) {
                        // Removing the head is what moves the chain on; without it deleteFile
                        // would resend the same path.
                        selectedList?.removeAt(0)
                        if (selectedList?.isNullOrEmpty() == false) {
                            deleteFile()
                        } else {
                            EventBus.getDefault().post(
                                SubFragmentDataRefreshEvent(SdkInfoModule.getInstance().count)
                            )
                            dismissDialog()
                            toastShow(getString(R.string.delete_sucess))
                            recoveryUnChooseState()
                        }
                    }
                }

                // On failure the batch stops; files already deleted are dropped by refreshing
                // the list of the current section.
                override fun onFail(msg: String) {
                    dismissDialog()
                    EventBus.getDefault().post(
                        SubFragmentDataRefreshEvent(SdkInfoModule.getInstance().count)
                    )
                    toastShow(msg)
                    recoveryUnChooseState()
                }
            },
            httpTag
        )
    }


    private fun download() {
        Log.e("car_record_log", "download index 1 = $downloadIndexTemp")
        // Reads the item at downloadIndexTemp; the negative check guards the index.
        if (selectedList?.isNullOrEmpty() == false && downloadIndexTemp >= 0) {
            val fileBean = selectedList!![downloadIndexTemp]
            // The manager is created on first use and reused for every later file and for
            // cancellation.
            if (sdkDownloadManager == null) {
                sdkDownloadManager = SdkDownloadManager()
            }
            sdkDownloadManager?.downloadVideo(
                fileBean?.itemContent?.url,
                getFileType(selectFileType),
                fileBean?.itemContent?.name,
                object : SdkDownloadManager.VideoDownloadListener {

                    override fun onDownloadCompleted(videoFilePath: String?) {
                        downloadSuccessNum = downloadSuccessNum + 1
                        // fileDownloadSuccess touches the dialog and the list, so it runs on the
                        // main thread.
                        runOnUiThread {
                            fileDownloadSuccess()
                        }
                    }

                    // A failure also goes through fileDownloadSuccess so the batch carries on.
                    // Only the success count differs.
                    override fun onDownloadFailed(errorMessage: String?) {
                        runOnUiThread {
                            fileDownloadSuccess()
                        }
                    }

                    override fun onPerPackageDownloadSize(size: Int) {
                        Log.e("car_record_log", "per download size = $size")
                        downloadDialog?.setCurDownloadSize(size)
                    }
                })
        }
    }

    private fun downloadToast() {
        selectedList?.let {
            // Example: 5 selected and 3 completed gives the mixed message with 3 and 2. Completing
            // all 5 gives the finish message instead.
            if (it.size > 0) {
                if (downloadSuccessNum >= it.size) {
                    toastShow(getString(R.string.str_download_finish))
                } else {
                    toastShow(
                        String.format(
                            getString(R.string.str_download_success_and_fail_text),
                            downloadSuccessNum, it.size - downloadSuccessNum
                        )
                    )
                }
            }
        }
        downloadSuccessNum = 0
        viewBind?.toolbar?.setLeftIconRes(R.mipmap.back_new_toolbar)
    }

    /**
     * Called after each file, whether it succeeded or failed. With 3 files, the first call moves
     * the index to 1, shows 2 of 3 and downloads index 1. The third call moves the index to 3,
     * which is at least the size, so the batch ends with a toast, the dialog closed and selection
     * mode left.
     */
    private fun fileDownloadSuccess() {
        Log.e("car_record_log", "保存手机相册成功")
        if (selectedList?.isNullOrEmpty() == false) {
            if (!isStopDownload) {
                //download next.
                downloadIndexTemp++
                Log.e("car_record_log", "download index 2 = $downloadIndexTemp")
                Log.e(
                    "car_record_log",
                    "download select size = ${selectedList?.size ?: 0}"
                )
                // The count-based toast runs before the dialog is dismissed, while selectedList
                // still holds the whole batch.
                if (downloadIndexTemp >= (selectedList?.size ?: 0)) {
                    downloadToast()
                    if (downloadDialog != null) {
                        downloadDialog?.dismiss()
                        downloadDialog = null
                    }
                    recoveryUnChooseState()
                } else {
                    refreshDownloadProgress(
                        (downloadIndexTemp + 1),
                        (selectedList?.size ?: 0)
                    )
                    download()
                }
            } else {
                //cancel
                downloadIndexTemp = 0
                isStopDownload = false
                selectedList?.clear()
                recoveryUnChooseState()
            }
        }
    }

    private fun getFileType(fileTag: Int): String {
        return if (fileTag == 2) "img" else "video"
    }

    /**
     * Sums each item's itemContent size; a missing size counts as 0. Example: 100 and 250 give
     * 350. If any conversion throws, the whole result is 0.
     */
    private fun getTotalSize(): Long {
        try {
            selectedList?.let {
                var result = 0.toLong()
                for (fileBean in it) {
                    result += fileBean?.itemContent?.size?.toLong() ?: 0L
                }
                return result
            }
        } catch (e: Exception) {
            // an unparsable size makes the total unknown
        }
        return 0L
    }

    /**
     * Leaves selection mode on the toolbar and bottom bar, then posts ChooseEvent with CHOOSE so
     * the list leaves it too.
     */
    fun recoveryUnChooseState() {
        rightIconState = ChooseState.CHOOSE.ordinal
        viewBind?.toolbar?.setRightTitStr(getString(R.string.str_choose))
        viewBind?.toolbar?.setLeftIconRes(R.mipmap.back_new_toolbar)
        viewBind?.toolbar?.setTitStr(getString(R.string.str_file))
        viewBind?.bottomActionLayout?.visibility = View.GONE
        EventBus.getDefault().post(ChooseEvent(rightIconState, subFileCurType))
    }

    /**
     * Keeps the left label and title in step with the select-all state reported by the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveFileOperateEvent(fileChooseAllEvent: FileChooseAllEvent) {
        isChooseAll = fileChooseAllEvent.isChooseAll
        if (isChooseAll) {
            viewBind?.toolbar?.setLeftTitStr(getString(R.string.str_unselect_all))
        } else {
            viewBind?.toolbar?.setLeftTitStr(getString(R.string.str_select_all))
        }
        refreshTitle()
    }

    private fun refreshDownloadProgress(curDownNum: Int, totalDownNum: Int) {
        // Only updates a dialog that still exists; after a cancel the reference is null and this
        // does nothing.
        downloadDialog?.setDownloadNum(curDownNum, totalDownNum)
    }

    private fun refreshTitle() {
        //选中多少张，选中多少个。
        val currentSelectedItems = SdkInfoModule.getInstance().itemList
        // Example: 4 shared items make the title the formatted string with "4"; with 0 it returns
        // to the plain file title.
        val count = currentSelectedItems?.size ?: 0
        if (count > 0) {
            viewBind?.toolbar?.setTitStr(
                String.format(getString(R.string.str_file_selected_num), count.toString())
            )
        } else {
            viewBind?.toolbar?.setTitStr(getString(R.string.str_file))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subFileChangeEvent(event: SubFileChangeEvent) {
        rightIconState = ChooseState.CHOOSE.ordinal
        viewBind?.toolbar?.setRightTitStr(getString(R.string.str_choose))
        viewBind?.toolbar?.setLeftIconRes(R.mipmap.back_new_toolbar)
        isChooseAll = false
        viewBind?.toolbar?.setTitStr(getString(R.string.str_file))
        viewBind?.bottomActionLayout?.visibility = View.GONE
        subFileCurType = event.curPosition
        Log.e("car_record_log", "subFileChangeEvent subFileCurType = $subFileCurType")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataChangeEvent(event: DataChangeEvent) {
        rightIconState = ChooseState.CHOOSE.ordinal
        viewBind?.toolbar?.setRightTitStr(getString(R.string.str_choose))
        viewBind?.toolbar?.setLeftIconRes(R.mipmap.back_new_toolbar)
        isChooseAll = false
        viewBind?.toolbar?.setTitStr(getString(R.string.str_file))
        viewBind?.bottomActionLayout?.visibility = View.GONE
        subFileCurType = event.curPosition
        Log.e("car_record_log", "subFileChangeEvent subFileCurType = $subFileCurType")
        SdkInfoModule.getInstance().itemList?.clear()
    }

    private fun showDownloadDialog(
        curNum: Int, totalNum: Int, totalSize: Long,
        listener: DownloadShowDialog.OnDialogClickCancelListener
    ) {
        // The dialog is built once. Counts, total size and listener are only set then, so a reused
        // dialog keeps its earlier values.
        if (downloadDialog == null) {
            downloadDialog = DownloadShowDialog(this)
            downloadDialog?.setDownloadNum(curNum, totalNum)
            downloadDialog?.setDownloadTotalSize(totalSize)
            downloadDialog?.setOnClickCancelListener(listener)
        }
        // Shown only if not already visible, so repeated calls don't stack windows.
        if (downloadDialog != null && !downloadDialog!!.isShow) {
            downloadDialog?.show()
        }
        pushDialog(downloadDialog)
    }
}
