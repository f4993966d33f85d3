/*
 * Binds a list of tracks to rows that show a cover, a paid marker, the title, the duration and the
 * album name, plus a circular play/progress control whose state drives the playback manager. A
 * full bind rebuilds a row from the item's isItemPlay flag. Partial binds carry string payloads
 * that start, resume, pause or stop playback, or only redraw progress. Callers push changes
 * through updateItem, which rebinds a whole row, and updateProgress, which stores one shared
 * progress value and sends a progress payload to a single row. Taps are handed to the listener set
 * with setOnItemClick.
 */
package com.ralbenia.intelligent.view.activity.xmly.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.baseus.utils.GlideUtil
import com.base.module_common.widget.RoundImageView
import com.valvodex.model.event.XMLYFloatEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.ConversationData2
import com.ralbenia.intelligent.view.activity.headphones.bean.ProgressData
import com.ralbenia.intelligent.view.activity.xmly.CirclePlayProgressBar
import com.ralbenia.intelligent.view.manager.XiMaManager
import com.orhanobut.logger.Logger
import com.galnevex.businesssdk.login.LoginManager

import org.greenrobot.eventbus.EventBus

/**
 * The adapter keeps a reference to the list passed in rather than a copy, so updateItem writes
 * into the caller's own list.
 */
class AIMusicAdapter(private val items: MutableList<ProgressData>) : RecyclerView.Adapter<AIMusicAdapter.ViewHolderAlbum>() {

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * One value serves the whole adapter, not each row: every progress payload, and every full
     * bind of a playing row while audio is already playing, applies whatever was stored last.
     */
    var progress: Int = 0 // Default progress is 0%

    // Interface to handle item click events
    interface OnItemClickListener {
        /**
         * Both callbacks receive the adapter, so the listener can answer a tap by calling
         * updateItem, updateProgress or notify methods on it.
         */
        fun onItemClick(view: View, position: Int, item: ProgressData, adapter: AIMusicAdapter)
        fun onPlayClick(view: CirclePlayProgressBar, position: Int, adapter: AIMusicAdapter, progressData: ProgressData)
    }

    /**
     * A row counts as playing only when the user is logged in and isItemPlay is true. If nothing
     * is playing at that moment, the bind itself calls playContent from offset 0.0 and posts
     * XMLYFloatEvent(true) when that call returns true. Otherwise it only restores the shared
     * progress. Any other row gets the stop background.
     */
    override fun onBindViewHolder(holder: ViewHolderAlbum, position: Int) {
        val progressData = items[position]

        holder.cover?.let {
            GlideUtil.loadWithAllDiskCache(it.context, progressData.playable.album_img, it)
        }

        // An album_pay_type of 1 or more shows the paid marker; 0 or below hides it with GONE, so
        // it takes no space.
        holder.vipIcon?.visibility = if (progressData.playable.album_pay_type >= 1) View.VISIBLE else View.GONE
        holder.title?.text = progressData.playable.track.track_title
        holder.duration?.text = XiMaManager.formatDuration(progressData.playable.track.duration)
        holder.subTitle?.text = progressData.playable.album_title

        holder.progressBar?.let { progressBar->
            if (LoginManager.checkLoginStatus().isLogin && progressData.isItemPlay) {
                // Resource 0 clears the stop image that an earlier bind or a pause/stop payload
                // may have left on this recycled view.
                progressBar.setBackgroundResource(0)
                progressBar.playing = true
                if (!XiMaManager.isPlaying2()) {
                    Logger.d("AIMusicAdapter onBindViewHolder 开始 位置 $position: ${progressData.playable.track.track_title} ；${progressData.playable.track_id} ${progressData.playable.album_id}")
                    if (XiMaManager.playContent(progressData.playable.album_id.toString(), progressData.playable.track_id.toString(), "", 0.0)){
                        EventBus.getDefault().post(XMLYFloatEvent(true))
                    }
                }else{
                    Logger.d("AIMusicAdapter onBindViewHolder 开始 恢复到$progress")
                    progressBar.progress = progress
                }
            } else {
                Logger.d("AIMusicAdapter onBindViewHolder 结束 位置 $position: ${progressData.playable.track.track_title}")
                progressBar.playing = false
                progressBar.setBackgroundResource(R.mipmap.ai_play_stop)
            }
        }

        // Item and play-button click listeners
        holder.itemView.setOnClickListener { v -> onItemClickListener?.onItemClick(v, position, items[position], this) }
        // Listeners are attached again on every full bind. Each lambda keeps the position of this
        // bind and reads items at that position when tapped.
        holder.progressBar?.let { progressBar ->
            progressBar.setOnClickListener {
                onItemClickListener?.onPlayClick(
                    progressBar,
                    position,
                    this,
                    items[position]
                )
            }
        }
    }
    /**
     * RecyclerView delivers an empty payload list for plain changes, and that falls back to the
     * full bind. Several payloads can arrive together and are applied in order. For example,
     * ["pause_icon", "progress_update"] pauses playback and then sets the bar back to playing at
     * the stored progress.
     */
    override fun onBindViewHolder(holder: ViewHolderAlbum, position: Int, payloads: MutableList<Any>) {
        val progressData = items[position]
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            Logger.d("AIMusicAdapter payloads: ${payloads.size} $payloads ${progress} ;index: ${position}")
            // Apply each partial-update payload
            for (payload in payloads) {
                // Only start_icon and resume_icon need a logged-in user. progress_update,
                // back_play, pause_icon and stop_icon apply whatever the login state, and any
                // other string is ignored.
                holder.progressBar?.let { progressBar ->
                    if (LoginManager.checkLoginStatus().isLogin && (payload == "start_icon" || payload == "resume_icon")) {
                        progressBar.setBackgroundResource(0)
                        progressBar.playing = true
                        // start_icon resets the bar to 0 and plays the track from offset 0.0,
                        // while resume_icon leaves the bar as it is and calls resumePlayback.
                        if (payload == "start_icon") {
                            progressBar.progress = 0
                            XiMaManager.playContent(progressData.playable.album_id.toString(), progressData.playable.track_id.toString(), "", 0.0)
                        } else {
                            XiMaManager.resumePlayback()
                        }
                        Logger.d("AIMusicAdapter onBindViewHolder 开始 payloads: ${progressData.playable.track.track_title} ${progressData.playable.track_id};pos: $position")
                        // Posted for both start and resume, whatever playContent returns.
                        EventBus.getDefault().post(XMLYFloatEvent(true))
                    }else if (payload == "progress_update") {
                        Logger.d("AIMusicAdapter payloads2: $progress")
                        // A progress payload also switches the bar to playing, so a row drawn as
                        // stopped shows as playing once it gets one.
                        if (!progressBar.playing) {
                            progressBar.playing = true
                        }
                        progressBar.setBackgroundResource(0)
                        progressBar.progress = progress
                    }else if (payload == "back_play") {
                        // back_play only redraws the row as playing and makes no playback call.
                        progressBar.setBackgroundResource(0)
                        progressBar.playing = true
                        Logger.d("AIMusicAdapter onBindViewHolder 开始 payloads: ${progressData.playable.track.track_title} setPlayItem ")
                    }else if (payload == "pause_icon" || payload == "stop_icon") {
                        // Handle payload for pause or stop icon
                        progressBar.playing = false
                        progressBar.setBackgroundResource(R.mipmap.ai_play_stop)
                        // pause_icon calls pausePlayback, so a later resume_icon can call
                        // resumePlayback; stop_icon calls stopPlayback instead.
                        if (payload == "pause_icon"){
                            XiMaManager.pausePlayback()
                        }else{
                            XiMaManager.stopPlayback()
                        }
                        Logger.d("AIMusicAdapter onBindViewHolder payloads 结束: ${progressData.playable.track.track_title} ${progressData.playable.track_id} pos: $position")
                    }
                }
            }
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAlbum {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.xmly_ai_recommend_item, parent, false)
        return ViewHolderAlbum(view)
    }

    /**
     * Every view is nullable and each use is null-safe, so if the layout lacks one of these ids,
     * that part of the row is simply left unset.
     */
    class ViewHolderAlbum(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: RoundImageView? = itemView.findViewById(R.id.ai_recommend_logo)
        val vipIcon: ImageView? = itemView.findViewById(R.id.ai_recommend_vip)
        val title: TextView? = itemView.findViewById(R.id.ai_recommend_title)
        val duration: TextView? = itemView.findViewById(R.id.ai_recommend_during)
        val subTitle: TextView? = itemView.findViewById(R.id.ai_recommend_sub_title)
        val progressBar: CirclePlayProgressBar? = itemView.findViewById(R.id.ai_circle_progress)

    }

    /**
     * Replaces the item at the index carried in the wrapper and asks for a full rebind with no
     * payload. If that item has isItemPlay set, the user is logged in and nothing is playing, the
     * rebind starts playback. An index outside the list makes set throw IndexOutOfBoundsException.
     */
    fun updateItem(progressData: ConversationData2) {
        items[progressData.progressData.index] = progressData.progressData
        notifyItemChanged(progressData.progressData.index)
    }

    /**
     * Values outside 0..100 are dropped without storing or notifying. For example,
     * updateProgress(45, 2) stores 45 and sends progress_update to row 2, whose bar then shows 45,
     * while updateProgress(120, 2) does nothing.
     */
    fun updateProgress(progress: Int, indexItem: Int) {
        if (progress in 0..100) {
            this.progress = progress
            Logger.d("AIMusicAdapter notifyItemChanged pos: $indexItem progress: $progress")
            notifyItemChanged(indexItem, "progress_update")

        }
    }

    // Method to set the click listener
    fun setOnItemClick(listener: OnItemClickListener) {
        onItemClickListener = listener
    }
}
