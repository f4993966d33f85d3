/*
 * Shows a guide of four pages in a RecyclerView and picks each page's layout and holder from its
 * position alone. Only the preference page reads its GuidePage's sound and tone values. It reports
 * slider releases back through progressCallBack with the slider's tag and a whole-number level.
 * The experience page shows the page's desc text under an animation, and the intro and test pages
 * bind nothing. Values shown on the sliders first pass through a clamp that keeps them between 1
 * and 5.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.GlideUtil
import com.base.baseus.widget.seekbar.OnRangeChangedListener
import com.base.baseus.widget.seekbar.RangeSeekBar
import com.base.module_common.extension.getClassSimpleName
import com.ralbenia.intelligent.R
import com.orhanobut.logger.Logger
import kotlin.math.roundToInt

class AiGuidePagerAdapter(
    private val pages: List<GuidePage>,
    private val progressCallBack: (String, Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type is the position itself, so pages 0 to 3 map to the TYPE_ constants in order,
     * and any page at position 4 or later falls through to the test layout.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun getItemCount(): Int = pages.size

    /**
     * Holders are matched by class, so a page's GuidePage is read only for the preference and
     * experience holders.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is IntroVH -> Unit
            is PreferenceVH -> holder.bindData(pages[position])
            is TestVH -> holder.bind()
            is ExperienceVH -> holder.bindPage(pages[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_INTRO -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_page_intro, parent, false)
                IntroVH(v)
            }

            TYPE_PREFERENCE -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_page_preference, parent, false)
                PreferenceVH(v, progressCallBack)
            }

            TYPE_TEST -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_page_test, parent, false)
                TestVH(v)
            }

            TYPE_EXPERIENCE -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_page_experience, parent, false)
                ExperienceVH(v)
            }

            else -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_page_test, parent, false)
                TestVH(v)
            }
        }
    }

    /* ---------------- VHs ---------------- */

    class IntroVH(view: View) : RecyclerView.ViewHolder(view)

    class PreferenceVH(
        view: View,
        val progressCallBack: (String, Int) -> Unit
    ) :
        RecyclerView.ViewHolder(view) {

        private val sbSound: RangeSeekBar = itemView.findViewById(R.id.sb_sound_stage)
        private val sbTone: RangeSeekBar = itemView.findViewById(R.id.sb_volume)

        /**
         * Tags are set before the listeners attach because the stop-tracking callback forwards the
         * tag as the key that tells the two sliders apart.
         */
        init {
            // 绑定 listener
            sbSound.tag = "sound_seek"
            sbTone.tag = "tone_seek"
            attachListener(sbSound)
            attachListener(sbTone)
        }

        /**
         * Stored values are clamped before display, so a stored 0 appears as 3 and a stored 8
         * appears as 5.
         */
        fun bindData(data: GuidePage) {
            sbSound.setProgress(data.soundValue.clamp().toFloat())
            sbTone.setProgress(data.toneValue.clamp().toFloat())
        }

        private fun roundProgress(progress: Float): Float = progress.roundToInt().toFloat()

        private fun attachListener(seekBar: RangeSeekBar) {
            seekBar.setOnRangeChangedListener(object : OnRangeChangedListener {

                override fun onRangeChanged(
                    view: RangeSeekBar?,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    Logger.d("${getClassSimpleName()} ${view?.tag} seek bar change value = $leftValue")
                }

                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                }

                // Rounds the released left thumb to the nearest whole number, so 3.6 becomes 4.0.
                // If that differs from the raw value, the bar is moved to the clamped whole value
                // in a posted task so it snaps to a step. The callback then gets the rounded value
                // without the clamp, keyed by the tag of the bar this listener was attached to.
                override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                    val seekBarState = view?.rangeSeekBarState
                    // A missing state or thumb is treated as 0, which the snap step would then
                    // show as 3.
                    val left = roundProgress(seekBarState?.get(0)?.value ?: 0f)
                    Logger.d(
                        getClassSimpleName() + " seek bar left = " + left + " && origin = " + seekBarState?.get(
                            0
                        )?.value
                    )
                    if (left != (seekBarState?.get(0)?.value ?: 0f) && view != null) {
                        view.post {
                            view.setProgress(left.toInt().clamp().toFloat())
                        }
                    }
                    Logger.d("${getClassSimpleName()} adapter tag = ${view?.tag}")
                    progressCallBack.invoke(seekBar.tag.toString(), left.toInt())
                }
            })
        }

        /**
         * Values below 1 become 3, values of 5 or more become 5, and 1 to 4 pass through
         * unchanged.
         */
        private fun Int.clamp(): Int = when {
            this < 1 -> 3
            this >= 5 -> 5
            else -> this
        }
    }

    class TestVH(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {

        }
    }

    class ExperienceVH(view: View) : RecyclerView.ViewHolder(view) {

        private val icon = itemView.findViewById<ImageView>(R.id.iv_icon)
        /**
         * Nullable, so a layout without this text view skips the description instead of failing.
         */
        private val description: TextView? = itemView.findViewById(R.id.tv_ai_tuning_desc)
        private val animationRes = R.drawable.ai_tuning_experience_animation

        fun bindPage(item: GuidePage) {
            // Loads the same animation resource into the icon on every bind, whatever the page's
            // data is, using the application context rather than the item view's.
            GlideUtil.loadWebpFromResource(
                BaseApplication.getAppContext(),
                animationRes,
                icon,
                true
            )
            description?.text = item.desc
        }
    }

    /**
     * These constants match positions through getItemViewType, so their order must follow the
     * order of the pages list.
     */
    companion object {
        private const val TYPE_INTRO = 0
        private const val TYPE_PREFERENCE = 1
        private const val TYPE_TEST = 2
        private const val TYPE_EXPERIENCE = 3
    }
}
