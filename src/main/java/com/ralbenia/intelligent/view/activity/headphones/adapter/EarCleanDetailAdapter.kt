/*
 * Lists ear-cleaning guide steps; item.type chooses whether each one is text, a Glide-loaded
 * rounded image or a looping inline video. Every VideoPlayer that gets bound is kept in players,
 * and they are stopped and freed only by releasePlayers. In video rows a still bitmap covers the
 * player until it prepares. setBitmapForUrl supplies that bitmap later by matching an item's value
 * and rebinding that one row. Tapping the video container toggles playback, and the play icon's
 * visibility serves as the play or pause state.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.baseus.utils.DensityUtil
import com.base.baseus.utils.safeCall
import com.base.module_common.widget.CustomRoundImageView
import com.valvodex.carrecordsdk.exo.ExoPlayerFactory
import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer
import com.valvodex.carrecordsdk.iplayer.listener.OnPlayerEventListener
import com.valvodex.carrecordsdk.iplayer.model.PlayerState
import com.valvodex.carrecordsdk.iplayer.widget.VideoPlayer
import com.valvodex.model.control.EarCleanItemBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineScope

class EarCleanDetailAdapter(private val scope: CoroutineScope,data: MutableList<EarCleanItemBean>):
    BaseQuickAdapter<EarCleanItemBean, BaseViewHolder>(R.layout.item_ear_clean_detail,data){

    /**
     * Compared against item.type in convert; any other value binds nothing.
     */
    companion object{
        val TYPE_TEXT = 0

        val TYPE_IMAGE = 1

        val TYPE_VIDEO = 2

        fun getVideoType(): Int{
            return TYPE_VIDEO
        }
    }
    /**
     * Built on the first convert, because the 12dp corner radius needs a context; reused after
     * that.
     */
    private var placeholderOptions: RequestOptions? = null
    private var fallbackOptions: RequestOptions? = null
    /**
     * Holds the player views for releasePlayers. Recycled holders reuse their views, so the list
     * grows with the number of holders, not items.
     */
    private val players = ArrayList<VideoPlayer>()

    override fun convert(holder: BaseViewHolder, item: EarCleanItemBean) {

        if (placeholderOptions == null) {
            placeholderOptions = RequestOptions().transform(
                CenterCrop(), RoundedCorners(
                    DensityUtil.dp2px(context, 12f)
                )
            ).placeholder(R.mipmap.icon_home_devices_place_holder)
                .error(R.mipmap.icon_home_devices_place_holder)
        }
        if (fallbackOptions == null) {
            fallbackOptions = RequestOptions().transform(
                CenterCrop(), RoundedCorners(
                    DensityUtil.dp2px(context, 12F)
                )
            ).placeholder(R.mipmap.icon_home_devices_place_holder)
                .error(R.mipmap.icon_home_devices_place_holder)
        }

        val layoutVideo = holder.getView<ConstraintLayout>(R.id.layout_video)
        val ivShow = holder.getView<ImageView>(R.id.iv_show)
        val tvDes = holder.getView<TextView>(R.id.tv_des)
        val videoShow = holder.getView<VideoPlayer>(R.id.video_show)
        val bgView = holder.getView<CustomRoundImageView>(R.id.iv_default_bg)
        val playIcon = holder.getView<ImageView>(R.id.iv_play_icon)
        if (!players.contains(videoShow)) {
            players.add(videoShow)
        }
        when (item.type) {
            TYPE_IMAGE -> {
                layoutVideo.visibility = View.GONE
                tvDes.visibility = View.GONE
                // Clears text left over from a recycled text row.
                tvDes.text = null
                // The image loads only for a non-null value, with 12dp rounded corners and a
                // placeholder shown while loading and on error.
                item.value?.let { url ->
                    Glide.with(context).load(url).apply(placeholderOptions!!)
                        .into(ivShow)
                    ivShow.visibility = View.VISIBLE
                }
            }
            TYPE_VIDEO -> {
                ivShow.visibility = View.GONE
                tvDes.visibility = View.GONE
                tvDes.text = null
                layoutVideo.visibility = View.VISIBLE

                //video
                videoShow.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        outline?.setRoundRect(
                            Rect(
                                0,
                                0,
                                view!!.width,
                                view.height
                            ), DensityUtil.dp2px(context, 12f).toFloat()
                        )
                    }
                }
                videoShow.clipToOutline = true
                val radius = DensityUtil.dp2px(context, 12f)
                bgView.setRadius(radius, radius, radius, radius)
                bgView.visibility = View.VISIBLE
                playIcon.visibility = View.VISIBLE
                // With a bitmap, the cover and play icon show only while the player is idle, so a
                // rebind during playback, such as from setBitmapForUrl, does not cover the running
                // video. Without a bitmap, both stay visible as set above.
                item.bitmap?.let { bitmap ->
                    Logger.d("EarCleanDetailAdapter convert has bitmap")
                    bgView.setImageBitmap(bitmap)
                    bgView.visibility = if (videoShow.isPlaying) View.GONE else View.VISIBLE
                    playIcon.visibility = if (videoShow.isPlaying) View.GONE else View.VISIBLE
                }?:Logger.d("EarCleanDetailAdapter convert bitmap is null")

                // Replaced on each bind. Once the player reports STATE_PREPARE, the cover hides
                // after 500 ms. Players are created through ExoPlayerFactory.
                videoShow.setOnPlayerActionListener(object : OnPlayerEventListener {
                    override fun onPlayerState(state: PlayerState?, message: String?) {
                        super.onPlayerState(state, message)
                        when (state) {
                            PlayerState.STATE_PREPARE -> {
                                bgView.postDelayed({ bgView.visibility = View.GONE }, 500)
                            }
                            else -> {
                            }
                        }
                    }
                    override fun createMediaPlayer(): AbstractMediaPlayer {
                        return ExoPlayerFactory.create().createPlayer(context)
                    }
                })

                // Looping keeps the video repeating until it is paused by a tap or released.
                videoShow.isLoop = true
                videoShow.zoomModel = 1
                videoShow.progressCallBackSpaceTime = 300
                videoShow.setSpeed(1.0f)
                videoShow.setMute(false)
                videoShow.setAutoChangeOrientation(true)

                layoutVideo.setOnClickListener {
                    Logger.d("EarCleanDetailAdapter layoutVideo clickListener")
                    // The icon is flipped first and then read as the state. Example: first tap,
                    // the icon goes gone and the player is not paused, so the data source is set
                    // and playback starts; second tap, the icon turns visible and the video
                    // pauses; third tap, the icon goes gone and the paused player resumes.
                    playIcon.visibility = if (playIcon.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    safeCall {
                        if (playIcon.visibility == View.VISIBLE) {
                            Logger.d("EarCleanDetailAdapter layoutVideo pause")
                            if(videoShow.isPlaying){
                                videoShow.pause()
                            }
                        } else {
                            if (videoShow.isPaused()) {
                                videoShow.resume()
                            } else {
                                videoShow.setDataSource(item.value)
                                videoShow.startPlay()
                            }
                        }
                    }
                }

            }
            TYPE_TEXT -> {
                layoutVideo.visibility = View.GONE
                ivShow.visibility = View.GONE
                tvDes.text = item.value
                tvDes.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * stop then release for each player. An exception from one is swallowed, so the rest are still
     * freed. The list is cleared so later binds register their views again.
     */
    fun releasePlayers() {
        for (player in players) {
            try {
                player.stop()
                player.release()
            } catch (e: Exception) {

            }
        }
        players.clear()
    }

    /**
     * Only the first item whose value equals url is updated, and only that row rebinds. With no
     * match, nothing happens.
     */
    fun setBitmapForUrl(url: String?, bitmap: Bitmap?) {
        val position = data.indexOfFirst { it.value == url }
        if (position != -1) {
            data[position].bitmap = bitmap
            notifyItemChanged(position)
        }
    }
}
