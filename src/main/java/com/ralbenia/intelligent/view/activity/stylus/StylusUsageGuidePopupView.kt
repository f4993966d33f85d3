/*
 * Shows a centered popup that pages through a fixed list of stylus usage guide cards in a
 * ViewPager2, with a circle indicator underneath. In onCreate the content view is bound, the
 * confirm and close views get setTimerClick handlers that dismiss the popup, and a BindingAdapter
 * is loaded with the guide list. The pager's scroll callbacks are forwarded to the indicator so
 * its dots track paging. Each page is filled by bindItem, which hides any part whose resource is
 * missing.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.annotation.GravityInt
import androidx.viewpager2.widget.ViewPager2
import com.base.module_common.extension.setTimerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.DialogStylusUsageGuideBinding
import com.ralbenia.intelligent.databinding.ItemStylusUsageGuideBinding
import com.drake.brv.BindingAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

class StylusUsageGuidePopupView(context: Context) : CenterPopupView(context) {
    /**
     * One guide page: a null image, title or empty content list hides that view, and
     * contentGravity is applied to the content text.
     */
    data class UsageGuideBean(
        val imgRes: Int? = null,
        val titleRes: Int? = null,
        val contentResList: List<Int>? = null,
        @GravityInt val contentGravity: Int = Gravity.START,
    )

    /**
     * Null until onCreate binds the content view, so every use goes through safe calls.
     */
    private var binding: DialogStylusUsageGuideBinding? = null
    /**
     * The size of this list also sets the indicator's circle count, so adding an entry adds both a
     * page and a dot.
     */
    private val usageGuides = listOf(
        UsageGuideBean(
            imgRes = R.mipmap.ic_stylus_usage_guide_1,
            contentResList = listOf(R.string.str_pen_connect_onlyone),
            contentGravity = Gravity.CENTER
        ),
        UsageGuideBean(
            imgRes = R.mipmap.ic_stylus_usage_guide_2,
            titleRes = R.string.str_timeout_reconnect,
            contentResList = listOf(
                R.string.ipadpen_connecttips1,
                R.string.ipadpen_connecttips2,
                R.string.ipadpen_connecttips3
            ),
            contentGravity = Gravity.START
        )
    )

    /**
     * Back press dismisses the popup but touches outside do not; the value returned by asCustom is
     * not stored.
     */
    init {
        XPopup.Builder(context)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_stylus_usage_guide
    }

    override fun onCreate() {
        super.onCreate()
        binding = DialogStylusUsageGuideBinding.bind(contentView)
        binding?.tvConfirm?.setTimerClick { dismiss() }
        binding?.close?.setTimerClick { dismiss() }
        // 导航器
        CircleNavigator(context).let {
            it.setFollowTouch(false)
            // With the two entries below this gives two circles.
            it.setCircleCount(usageGuides.size)
            it.setCircleColor(resources.getColor(R.color.c_D8D8D8))
            it.setRadius(resources.getDimensionPixelSize(R.dimen.dp4))
            it.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.dp1))
            it.setCircleSpacing(resources.getDimensionPixelSize(R.dimen.dp8))
            // 适配器
            val adapter = BindingAdapter().apply {
                addType<UsageGuideBean>(R.layout.item_stylus_usage_guide)
                // Every bind, including for recycled holders, runs bindItem on the holder.
                onBind { bindItem() }
            }
            adapter.models = usageGuides
            binding?.viewPager?.adapter = adapter
            // Passes each pager event straight to the indicator so the highlighted circle follows
            // swipes and selection.
            binding?.viewPager?.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    binding?.magicIndicator?.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    binding?.magicIndicator?.onPageScrolled(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                }

                override fun onPageSelected(position: Int) {
                    binding?.magicIndicator?.onPageSelected(position)
                }
            })
            // The navigator is assigned through the view's message queue, after onCreate has
            // returned, not inline.
            post {
                binding?.magicIndicator?.navigator = it
            }
        }

    }

    /**
     * item绑定
     */
    private fun BindingAdapter.BindingViewHolder.bindItem(){
        val model = getModel<UsageGuideBean>()
        // The item binding is cached in the holder's viewBinding so a recycled holder reuses it;
        // the cast holds because only this one layout type is registered.
        val itemBinding =
            if (viewBinding == null) ItemStylusUsageGuideBinding.bind(itemView).also {
                viewBinding = it
            } else viewBinding as ItemStylusUsageGuideBinding
        // Visibility is set in both branches so a recycled page never keeps the previous page's
        // hidden or shown state.
        if (model.imgRes == null) itemBinding.header.visibility = View.GONE else {
            itemBinding.header.visibility = View.VISIBLE
            itemBinding.header.setImageResource(model.imgRes)
        }
        if (model.titleRes == null) itemBinding.title.visibility = View.GONE else {
            itemBinding.title.visibility = View.VISIBLE
            itemBinding.title.setText(model.titleRes)
        }
        if (model.contentResList.isNullOrEmpty()) itemBinding.content.visibility = View.GONE else {
            itemBinding.content.visibility = View.VISIBLE
            // A single string is shown as is; several are numbered and joined by newlines, so the
            // second guide's three tips become "1.tip\n2.tip\n3.tip" with no space after each dot.
            if (model.contentResList.size == 1) itemBinding.content.setText(model.contentResList[0])
            else {
                val editableText = StringBuilder()
                model.contentResList.forEachIndexed { index, it ->
                    if (index != 0) editableText.append("\n")
                    editableText.append("${index + 1}.")
                    editableText.append(context.getString(it))
                }
                itemBinding.content.text = editableText
            }
        }
        // Set on every bind so a recycled view does not keep the last page's gravity: CENTER for
        // the first guide, START for the second.
        itemBinding.content.gravity = model.contentGravity
    }
}
