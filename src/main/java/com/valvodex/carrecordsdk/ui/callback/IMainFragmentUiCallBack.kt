/*
 * UI actions the main-fragment presenter triggers: live restart, recording, capture and camera
 * switching.
 */
package com.valvodex.carrecordsdk.ui.callback

interface IMainFragmentUiCallBack {

    fun setSupportBehindCameraValue(value: Int)

    fun reStartLive(state: Int)

    fun operateRecord()

    fun capture()

    fun switchCameraPre()

    fun dismissNoticeDialog()

}
