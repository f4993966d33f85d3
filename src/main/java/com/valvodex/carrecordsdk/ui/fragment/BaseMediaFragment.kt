/*
 * Passes the fragment's pause, resume and destroy calls on to the optional VideoPlayer: pause,
 * resume and stop. It exposes the player and a full-screen flag for subclasses to set.
 */
package com.valvodex.carrecordsdk.ui.fragment

import com.valvodex.carrecordsdk.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer

abstract class BaseMediaFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    var mVideoPlayer: VideoPlayer? = null

    /**
     * While true, all three lifecycle callbacks leave the player alone.
     */
    private var isForbidCycle = false

    var isFullScreen = false

    override fun onDestroy() {
        super.onDestroy()
        closeRtsp()
    }
    private fun closeRtsp() {
        if (!isForbidCycle) {
            mVideoPlayer?.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isForbidCycle) {
            mVideoPlayer?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isForbidCycle) {
            mVideoPlayer?.resume()
        }
    }
}
