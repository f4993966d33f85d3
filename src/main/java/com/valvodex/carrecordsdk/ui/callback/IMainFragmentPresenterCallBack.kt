/*
 * Presenter contract for the main fragment. It drives a VideoPlayer for an RTSP URL, sets
 * back-camera and GPS availability, and answers through the IMainFragmentUiCallBack that
 * initPlayer, operateRtsp and queryIsSupportBackCamera receive.
 */
package com.valvodex.carrecordsdk.ui.callback

import android.content.Context
import android.widget.TextView
import com.valvodex.carrecordsdk.iplayer.widget.ControlLiveView
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer

interface IMainFragmentPresenterCallBack {

    fun setBehindCameraAvailable(isAvailable:Boolean)

    fun setGpsAvailable(isAvailable: Boolean)

    fun modelChange(model: Int)

    fun initPlayer(mVideoPlayer: VideoPlayer, mUrl: String, uiCallBack:IMainFragmentUiCallBack)

    fun reStartPlay(rtspUrl: String, mVideoPlayer: VideoPlayer)

    fun setBtnStatus()

    fun operateRtsp(state: Int, isStartLive: Boolean, uiCallBack: IMainFragmentUiCallBack)

    fun getControlLiveView(context: Context): ControlLiveView

    fun queryIsSupportBackCamera(uiCallBack: IMainFragmentUiCallBack)

    /**
     * Takes only a Context and returns nothing, so the version result must surface through some
     * other path.
     */
    fun getOtaVersion(context: Context)

    fun setReloadValue(isReload:Boolean)

    fun setRtl(textView: TextView, resId: Int)

}
