/*
 * Drives one VideoView through a single tappable container, keeping the isPrepared flag in step
 * with the player's callbacks. Construction sets the path straight away; when the player reports
 * it is prepared, the flag is set and playback starts. On completion the flag clears and the
 * replay icon shows. Taps take effect only after bindClickListener is called.
 */
package com.valvodex.my.view.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.runOnMainThread
import com.valvodex.my.R

class PlayHolder(
    // 正在播放的视频控制按钮图标
    private val ctrl: ImageView,
    // 视频播放控件
    private var video_view: VideoView,
    // 视频播放链接
    private var url: String,
    // 控制按钮容器
    private var mediaControlContainer: ViewGroup
) {

    // 视频是否已经准备完毕
    private var isPrepared: Boolean = false

    init {
        // 初始化的时候就准备播放视频
        prepareVideo()
    }

    // 绑定事件监听
    fun bindClickListener() {
        // 控制按钮点击事件
        mediaControlContainer.setOnClickListener {
            // After a video finishes, isPrepared is false, so a tap falls to the last branch: the
            // path is set again and playback restarts once the player reports it is prepared.
            if (video_view.isPlaying && isPrepared) {
                // 视频正在播放，执行暂停时的UI变化
                pausePlayback()
            } else if (!video_view.isPlaying && isPrepared) {
                // 视频已经准备完毕，但是没有播放，执行播放时的UI变化
                startPlayback()
            } else {
                // 视频还没有准备完毕，先执行视频准备
                prepareVideo()
            }
        }
    }

    // 显示视频重播的按钮
    fun showReplay() {
        ctrl.visibility = View.VISIBLE
        ctrl.setImageResource(R.mipmap.replay)
    }

    // 准备播放视频
    fun prepareVideo() {
        video_view.setVideoPath(url)
        video_view.requestFocus()

        // 视频播放准备完毕回调
        video_view.setOnPreparedListener {
            // Set before startPlayback is called, so a tap during playback takes the pause branch.
            isPrepared = true
            runOnMainThread {
                startPlayback()
            }
        }
        // 视频播放完成回调
        video_view.setOnCompletionListener {
            // 重置准备好状态
            isPrepared = false
            runOnMainThread {
                showReplay()
            }
        }
    }
    // 视频暂停播放
    fun pausePlayback() {
        // 更新播放控制切换到播放状态
        ctrl.visibility = View.VISIBLE
        ctrl.setImageResource(R.mipmap.play)
        // 暂停播放视频
        video_view.pause()
    }

    // 开始播放视频
    fun startPlayback() {
        // 更新播放控制切换到暂停状态
        ctrl.visibility = View.VISIBLE
        // The pause icon appears only briefly; the delayed task below hides the control 200 ms
        // later, so it stays hidden while the video plays.
        ctrl.setImageResource(R.mipmap.pause)

        // 200毫秒后隐藏暂停图标
        getMainHandler().postDelayed({ ctrl.visibility = View.GONE }, 200L)
        // 开始播放视频
        video_view.start()
    }

}
