/*
 * Plays one video from mUrl in a full-screen player and lets the user download it or send a file
 * operation request for filePath to delete it. onInitView reads the intent data, then initPlayer
 * builds the player on the Exo core, binds the control views and starts playback. On the first
 * error, initPlayer runs again with the IJK core. Deletion goes through playback completion:
 * confirming sets isDeleteFile and forces onCompletion, and the STATE_COMPLETION callback then
 * calls deleteVideoFiles. Download first asks for media permissions, then shows a progress dialog
 * that SdkDownloadManager callbacks update.
 */
package com.valvodex.carrecordsdk.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.base.BaseToolBar
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.exo.ExoPlayerFactory
import com.valvodex.carrecordsdk.ijk.IjkPlayerFactory
import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer
import com.valvodex.carrecordsdk.iplayer.controller.VideoController
import com.valvodex.carrecordsdk.iplayer.interfaces.IRenderView
import com.valvodex.carrecordsdk.iplayer.listener.OnPlayerEventListener
import com.valvodex.carrecordsdk.iplayer.model.PlayerState
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.manager.SdkPermissionResolveManager
import com.valvodex.carrecordsdk.manager.ThreadPoolManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.ui.dialog.DownloadShowDialog
import com.valvodex.carrecordsdk.ui.manager.SdkDownloadManager
import com.valvodex.carrecordsdk.utils.SdkPermissionUtils
import com.valvodex.carrecordsdk.widget.controls.ControWindowView
import com.valvodex.carrecordsdk.widget.controls.ControlCompletionView
import com.valvodex.carrecordsdk.widget.controls.ControlFunctionBarView
import com.valvodex.carrecordsdk.widget.controls.ControlGestureView
import com.valvodex.carrecordsdk.widget.controls.ControlLoadingView
import com.valvodex.carrecordsdk.widget.controls.ControlStatusView
import com.valvodex.carrecordsdk.widget.controls.ControlToolBarView

/**
 * Registered with ARouter under this path, so other modules can open the screen by route string
 * instead of by class.
 */
@Route(path = "/sdk/carRecord/VideoPlayerActivityV2")
class VideoPlayerActivity : BaseMediaActivity() {

    /**
     * Kept as a field so the error callback can enable error display on the current status view
     * before it rebuilds the player.
     */
    private var statusView: ControlStatusView? = null
    private var mController: VideoController? = null
    private var sdkDownloadManager: SdkDownloadManager? = null
    private var toolBar: BaseToolBar? = null
    private var llDelete: LinearLayout? = null
    private var llDownload: LinearLayout? = null
    private var tvSpeed: TextView? = null

    private var downloadShowDialog: DownloadShowDialog? = null

    /**
     * Passed with each request so onDestroy can cancel them all together.
     */
    private val httpTag = "video_player_activity"

    private val speedIndex = 2

    // 1 = IJK player, 2 = Exo player
    private var mediaCoreType = 2

    /**
     * Stays true until the first STATE_ERROR, which limits the core switch to one attempt;
     * initPlayer also reads it to decide whether the status view may show errors.
     */
    private var isFirstChangeMediaPlayer = true

    override fun getLayoutId(): Int {
        return R.layout.activity_video_player_v2
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun isNeedRegister(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any request still tagged with httpTag, such as a delete in flight, once the
        // activity is gone.
        HttpUtils.cancelByTag(httpTag)
    }

    /**
     * Set only by the delete confirmation and read in the STATE_COMPLETION callback, which links
     * the popup to the actual delete request.
     */
    var isDeleteFile = false

    override fun onEvent() {
        toolBar?.setLeftClickListener {
            finish()
        }

        llDownload?.setOnClickListener {
            // download runs only from the success listener, after the permissions listed by
            // SdkPermissionResolveManager are granted; the list is spread into the vararg
            // parameter.
            SdkPermissionUtils.getInstance().requestPermission(
                    this,
                    getString(R.string.str_permission_des_for_media),
                    SdkPermissionUtils.OnPermissionSuccessListener {
                        download()
                    }, *SdkPermissionResolveManager.getRequiredPermissions().toTypedArray()
            )
        }

        llDelete?.setOnClickListener {
            val content = getString(R.string.str_sure_delete_video)
            val cancel = getString(R.string.str_cancel)
            val ensure = getString(R.string.str_sure)
            ValvoDexNewUIPopWindow(this,
                        PopWindowType.FullContentBtnPopWindow(
                                content ?: "",
                                "",
                                cancel ?: "",
                                ensure ?: "",
                                { window ->
                                    window.dismiss()
                                },
                                { window ->
                                    window.dismiss()
                                    // The order matters: the flag must be true before onCompletion
                                    // is forced, because the completion state callback checks it
                                    // to start deleteVideoFiles.
                                    showDialog()
                                    this.isDeleteFile = true
                                    mVideoPlayer.onCompletion()
                                },
                                PopWindowPar(17, false, false),
                                null,
                                null
                        ))
                    .showPopup()
        }
    }

    private fun deleteVideoFiles() {
        // Clears the flag first, so a later normal completion of playback does not send a second
        // delete request.
        isDeleteFile = false
        // Waits 200 ms on the thread pool before sending the file operation request for filePath.
        ThreadPoolManager.getInstance().postDelayed({
            RequestManager.requestFileOperation(
                    filePath,
                    object :
                            HttpUtils.HttpCallBack<BaseRspData> {
                        override fun onSuccess(response: BaseRspData) {
                            dismissDialog()
                            val intent = Intent()
                            intent.putExtra("file_delete_success", true)
                            // Returns RESULT_OK with file_delete_success set to true, so the
                            // caller can tell that the file was removed, then closes the screen.
                            setResult(RESULT_OK, intent)
                            finish()
                        }

                        // On failure or timeout, only the progress dialog is closed; the screen
                        // stays open, and the user has to confirm again because the flag is
                        // already false.
                        override fun onFail(msg: String) {
                            dismissDialog()
                        }

                        override fun timeOut() {
                            dismissDialog()
                        }
                    }, httpTag
            )
        }, 200)
    }

    private fun download() {
        // The dialog is shown before the URL check, so an empty mUrl leaves an open dialog with no
        // download behind it.
        showDownloadDialog()
        if (sdkDownloadManager == null) {
            sdkDownloadManager = SdkDownloadManager()
        }
        if (!TextUtils.isEmpty(mUrl) && sdkDownloadManager != null) {
            sdkDownloadManager!!.downloadVideo(mUrl, "video", title,
                    object : SdkDownloadManager.VideoDownloadListener {
                        override fun onDownloadCompleted(videoFilePath: String?) {
                            // Posted to the main thread because the dialog and the toast are UI
                            // work, and the listener may be called from another thread.
                            ThreadPoolManager.getInstance().postToMain {
                                if (downloadShowDialog != null) {
                                    downloadShowDialog?.dismiss()
                                    // Clearing the field makes the next download build a new
                                    // dialog instead of reusing a dismissed one.
                                    downloadShowDialog = null
                                }
                                getString(R.string.str_downloaded_to_album)?.let {
                                    toastShow(
                                            it
                                    )
                                }
                            }
                        }

                        // A failure only closes the dialog; the error message is not shown.
                        override fun onDownloadFailed(errorMessage: String?) {
                            ThreadPoolManager.getInstance().postToMain {
                                if (downloadShowDialog != null) {
                                    downloadShowDialog?.dismiss()
                                    downloadShowDialog = null
                                }
                            }
                        }

                        // Each call passes the latest chunk size to the dialog so it can move the
                        // progress forward against the total set in showDownloadDialog.
                        override fun onPerPackageDownloadSize(size: Int) {
                            downloadShowDialog?.setCurDownloadSize(
                                    size
                            )
                        }
                    })
        }
    }

    override fun onInitView(savedInstanceState: Bundle) {
        setFullScreen(true)
        tvSpeed = findViewById(R.id.tv_speed)
        toolBar = findViewById(R.id.toolbar_video)
        llDelete = findViewById(R.id.ll_delete)
        llDownload = findViewById(R.id.ll_download)
        // Must run before initPlayer, because initPlayer reads mUrl to set the data source.
        getIntentData()

        initPlayer()

        toolBar?.setTitStr(title ?: "")
    }

    /**
     * Converts the fileSize string to a byte count for the dialog: "1048576" gives 1048576, while
     * null, empty or non-numeric text such as "abc" (NumberFormatException) gives 0.
     */
    private fun getTotalSize(): Long {
        try {
            val fileSize = this.fileSize?.ifEmpty { null }
            if (fileSize != null) {
                return fileSize.toLong()
            }
            return 0
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * Can run twice: once from onInitView and once more after the first playback error, each time
     * with a new listener and a new set of control views.
     */
    private fun initPlayer() {
        mVideoPlayer = findViewById<View>(R.id.video_player) as VideoPlayer
        val lp = findViewById<View>(R.id.player_container).layoutParams
        // Sizes the container to 16:9 of the screen width; for example, 1080 px wide gives 1080 *
        // 9 / 16 = 607 px after integer division.
        lp.height = resources.displayMetrics.widthPixels * 9 / 16
        mVideoPlayer.setOnPlayerActionListener(object : OnPlayerEventListener {
            override fun createMediaPlayer(): AbstractMediaPlayer {
                Log.e("xsc", "createMediaPlayer mediaCoreType = $mediaCoreType")
                // The player calls this when it needs a core, so it reads mediaCoreType at that
                // moment; `!!` throws if the factory returns null.
                if (mediaCoreType == 1) {
                    return IjkPlayerFactory.getInstance()
                            .createPlayer(this@VideoPlayerActivity)!!
                } else {
                    return ExoPlayerFactory.getInstance()
                            .createPlayer(this@VideoPlayerActivity)!!
                }
            }

            override fun createRenderView(): IRenderView? {
                return null
            }

            override fun onPlayerState(state: PlayerState, message: String) {
                Log.e("xsc", state.name)

                when (state) {
                    PlayerState.STATE_ON_PAUSE, PlayerState.STATE_PLAY -> {

                    }
                    PlayerState.STATE_COMPLETION -> {
                        // Every completion reaches this callback, but only a completion forced by
                        // the delete confirmation goes on to delete.
                        if (isDeleteFile) {
                            deleteVideoFiles()
                        }
                    }
                    PlayerState.STATE_ERROR -> {
                        // Fall back to the IJK player once if playback fails
                        if (isFirstChangeMediaPlayer) {
                            Log.e("xsc", "switch media player")
                            // Enables errors on the current status view; the rebuilt view then
                            // gets the same setting from initPlayer because the flag is now false.
                            statusView?.setCanShowError(true)
                            isFirstChangeMediaPlayer = false

                            // Any later STATE_ERROR is ignored, because isFirstChangeMediaPlayer
                            // is false after this point.
                            mediaCoreType = 1
                            initPlayer()

                        }
                    }
                    else -> {

                    }
                }
            }

            override fun onMute(mute: Boolean) {

            }

        })

        mVideoPlayer.setLoop(false)
        mVideoPlayer.setZoomModel(0)
        mVideoPlayer.setProgressCallBackSpaceTime(300)
        mVideoPlayer.setSpeed(1.0f)
        // Autoplay is off, but initPlayer calls start() itself once a URL is set.
        mVideoPlayer.setAutoPlay(false)
        mVideoPlayer.setAutoChangeOrientation(true)

        this.mController = mVideoPlayer.controller

        // Hides the toolbar menu and actions, so only the back action does anything.
        val btConToolBar = ControlToolBarView(this)
        btConToolBar.target = "toolBar"
        btConToolBar.setShowMenu(false)
        btConToolBar.setShowActions(false, false, false)
        btConToolBar.setOnToolBarActionListener(object : ControlToolBarView.OnToolBarActionListener {
            override fun onBack() {
                onBackPressed()
            }

            override fun onMenu() {

            }

            override fun onTv() {

            }

            override fun onWindow() {

            }

        })
        val functionBarView = ControlFunctionBarView(this)
        functionBarView.setFunctionVisible(false, false)
        val gestureView = ControlGestureView(this)
        val completionView = ControlCompletionView(this)
        val statusView = ControlStatusView(this)
        this.statusView = statusView
        // Errors stay hidden on the first core and show once the fallback core plays.
        statusView.setCanShowError(!isFirstChangeMediaPlayer)
        val loadingView = ControlLoadingView(this)
        loadingView.setLive(false)
        val windowView = ControWindowView(this)

        // All seven control views are attached to the player's controller in one call, which wires
        // them to its playback state.
        mController?.bindControls(btConToolBar,functionBarView, gestureView, completionView, statusView, loadingView,
                windowView)
        // With an empty URL the player gets no source and stays idle.
        if (!TextUtils.isEmpty(mUrl)) {
            mVideoPlayer.setDataSource(mUrl)
            mVideoPlayer.start()
        }
    }

    /**
     * Reuses the current dialog if there is one; a new dialog shows download 1 of 1 with the total
     * from getTotalSize.
     */
    private fun showDownloadDialog() {
        if (downloadShowDialog == null) {
            downloadShowDialog = DownloadShowDialog(this@VideoPlayerActivity)
            downloadShowDialog?.setDownloadNum(1, 1)
            downloadShowDialog?.setDownloadTotalSize(getTotalSize())
            downloadShowDialog?.setOnClickCancelListener {
                // Cancelling stops the download and drops the dialog, so the next download starts
                // with a fresh dialog.
                sdkDownloadManager?.cancelDownload()
                if (downloadShowDialog != null) {
                    downloadShowDialog?.dismiss()
                    downloadShowDialog = null
                }
            }
        }
        // Shows the dialog only when isShow is explicitly false; a null dialog is skipped.
        if (downloadShowDialog?.isShow == false) {
            downloadShowDialog?.show()
        }
        pushDialog(downloadShowDialog)
    }
}
