/*
 * Bottom sheet that edits the density, scent duration and interval of a list of scent modes, with
 * one tab per mode. setData fills the shared modes list that the tab navigator reads, and picking
 * a tab records selectedIndex and moves the three seek bars to that mode's stored values through
 * setScale. Each seek bar change converts progress with ScentMachUtils (second argument true),
 * shows the result with its unit and keeps it in the value text view's tag, while the setters
 * convert the other way with false. The confirm button writes those tags into the selected mode
 * and hands them, with the list, to OnConfirmListener. Vertical slide events widen the root layout
 * from its dp293 width toward the full screen width.
 */
package com.ralbenia.intelligent.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.AppState
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.ScreenUtil
import com.base.baseus.widget.seekbar.OnRangeChangedListener
import com.base.baseus.widget.seekbar.RangeSeekBar
import com.base.module_common.extension.setTimerClick
import com.base.module_common.widget.SSimplePagerTitleView
import com.base.module_common.widget.SlideBottomLayout
import com.valvodex.model.control.ScentMachModeDTO
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.ScentMachUtils
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import kotlin.math.max
import kotlin.math.roundToInt
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ScentSliderBottomLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SlideBottomLayout(context, attrs, defStyleAttr) {
    private lateinit var rootLayout: RelativeLayout
    private lateinit var scentSeekBar: RangeSeekBar
    private lateinit var densitySeekBar: RangeSeekBar
    private lateinit var intervalSeekBar: RangeSeekBar
    private lateinit var indicator: MagicIndicator
    private lateinit var handleView: ImageView
    private lateinit var arrowLayout: LinearLayout
    private lateinit var arrowImage: ImageView
    private lateinit var titleText: TextView
    private lateinit var contentLayout: ConstraintLayout
    private var showListener: OnShowListener?=null
    private var confirmListener: OnConfirmListener?=null
    private lateinit var confirmButton:RoundTextView
    private lateinit var densityLabel: TextView
    private lateinit var densityView: View
    private lateinit var densityValueText: TextView
    private lateinit var scentLabel: TextView
    private lateinit var scentView: View
    private lateinit var scentValueText: TextView
    private lateinit var intervalLabel: TextView
    private lateinit var intervalView: View
    private lateinit var intervalValueText: TextView
    /**
     * Shared by the navigator adapter (count and titles), the confirm handler, selectMode and
     * setData, which replaces its contents in place so the adapter keeps reading the same list.
     */
    private var modes=java.util.ArrayList<ScentMachModeDTO>()
    private val fragmentHelper = FragmentContainerHelper()
    /**
     * Index into modes of the tab being edited; set by the title change listener and selectMode,
     * read by the confirm handler, which checks it against the list size first.
     */
    private var selectedIndex=0
    private var navigatorAdapter:CommonNavigatorAdapter?=null

    /**
     * Passed to the navigator as its scroll pivot.
     */
    private val defaultXScrollPercent = 0.8f

    /**
     * initViews must run before initListeners, because the listeners use the lateinit views that
     * initViews finds.
     */
    init {
        initSliderAttributes(context, attrs)
        initViews(context)

        initListeners()
    }

    private fun initSliderAttributes(context: Context, attrs: AttributeSet?) {
    }

    private fun initViews(context: Context) {

        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns this layout itself, so every lookup below
        // searches the inflated children through it.
        val view = inflater.inflate(R.layout.view_scent_config_sub, this, true)
        rootLayout = view.findViewById(R.id.ll_root)
        handleView = view.findViewById(R.id.handle)
        arrowLayout = view.findViewById(R.id.ll_arrow)
        arrowImage = view.findViewById(R.id.iv_arrow)
        titleText = view.findViewById(R.id.tv_tit)
        contentLayout = view.findViewById(R.id.SlideUpLayoutConten)
        this.indicator = view.findViewById(R.id.indicator)
        densityLabel =view.findViewById(R.id.tv_density)
        densityView = view.findViewById(R.id.view_density)
        densitySeekBar = view.findViewById(R.id.sb_density)
        densityValueText = view.findViewById(R.id.tv_density_value)
        scentLabel = view.findViewById(R.id.tv_scent)
        scentView = view.findViewById(R.id.view_scent)
        scentSeekBar = view.findViewById(R.id.sb_scent)
        scentValueText = view.findViewById(R.id.tv_scent_value)
        intervalLabel = view.findViewById(R.id.tv_interval)
        intervalView = view.findViewById(R.id.view_interval)
        intervalSeekBar = view.findViewById(R.id.sb_interval)
        intervalValueText = view.findViewById(R.id.tv_interval_value)
        confirmButton = view.findViewById(R.id.tv_confirm)

        setVisibilityHeight(0f)


        // Called after the lookups because initNavigator attaches to the indicator field found
        // above.
        initNavigator(context)

        // Mirror the seek bars for right-to-left layouts
        if (AppState.isRtl()){
            scentSeekBar.scaleX = -1f
            densitySeekBar.scaleX = -1f
            intervalSeekBar.scaleX = -1f

        }
    }

    private fun initListeners() {
        densitySeekBar.setOnRangeChangedListener(object :
            OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Progress below 1 is pushed back to 1. The value shown below comes from
                // this callback's leftValue, raised to 1.
                if (leftValue<1){
                    densitySeekBar.setProgress(1f)
                }
                // The display is built from leftValue, rounded and raised to 1, so a progress of
                // 0.3 shows the same value as 1. The converted result is kept in the tag and read
                // later as an Int by the confirm handler.
                val density = ScentMachUtils.transformScentInt(leftValue.roundToInt().coerceAtLeast(1),true)
                densityValueText.text = "$density%"
                densityValueText.tag = density
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
        })

        scentSeekBar.setOnRangeChangedListener(object :
            OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                if (leftValue<1){
                    scentSeekBar.setProgress(1f)
                }
                // Same rounding as density, but the result goes through the Double conversion and
                // the tag is read back as a Double on confirm.
                val scent = ScentMachUtils.transformScentDouble(leftValue.roundToInt().coerceAtLeast(1).toDouble(),true)
                scentValueText.text = "${scent}s"
                scentValueText.tag = scent
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
        })

        intervalSeekBar.setOnRangeChangedListener(object :
            OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                if (leftValue<1){
                    intervalSeekBar.setProgress(1f)
                }
                // Unlike the other two bars this truncates rather than rounds, so a progress of
                // 2.7 is taken as 2 here while density would take it as 3.
                val interval = ScentMachUtils.transformScentLevel(max(1,leftValue.toInt()),true)
                intervalValueText.text = "${interval}min"
                intervalValueText.tag = interval
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
        })

        initScrollListener()
        arrowLayout.setOnClickListener {
            open()
        }

        confirmButton.setTimerClick {
            Log.e("tv_confirm","onclick")
            // Only writes back when selectedIndex is inside the list; with an empty list nothing
            // is written, but the listener is still called.
            if (modes.size-1>=selectedIndex){
                //保存当前选中的模式
                val mode = modes[selectedIndex]
                // A null tag (value never set) leaves that field of the mode unchanged.
                densityValueText.tag?.let { mode.density = it as Int }
                scentValueText.tag?.let { mode.fragrant = it as Double }
                intervalValueText.tag?.let { mode.interval = it as Int }
                modes[selectedIndex] = mode
            }
            // Passes the three displayed values and the whole modes list, including the mode just
            // updated.
            confirmListener?.onConfirm(densityValueText.tag as Int,scentValueText.tag as Double,intervalValueText.tag as Int,modes)
        }
    }

    fun initNavigator(context: Context){
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = defaultXScrollPercent
        navigatorAdapter = object: CommonNavigatorAdapter(){
            // Tab count follows the size of modes, so setData must notify the adapter after
            // changing it.
            override fun getCount() = modes?.size?:0

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.6f)
                indicator.yOffset = UIUtil.dip2px(context, 39.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.setColors(
                   ContextCompatUtils.getColor(R.color.c_FD6906)
                )
                context.resources.getDimension(R.dimen.dp38)
                UIUtil.dip2px(context, 1.0)
                // These dimension values replace the line height and offset set a few lines above,
                // so they decide the final look.
                indicator.lineHeight = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp3).toFloat()
                indicator.yOffset = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp35).toFloat()
                indicator.setColors(
                    ContextCompatUtils.getColor(R.color.c_FD6906)
                )
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val numberPaceTitleView = SSimplePagerTitleView(context)
                numberPaceTitleView.text = modes[index].modeName
                numberPaceTitleView.textSize = 13f
                numberPaceTitleView.gravity = Gravity.CENTER
                numberPaceTitleView.setPadding(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp20),numberPaceTitleView.paddingTop,ContextCompatUtils.getDimensionPixelSize(R.dimen.dp20),numberPaceTitleView.paddingBottom)
                numberPaceTitleView.normalColor = ContextCompatUtils.getColor(R.color.c_666666)
                numberPaceTitleView.selectedColor = ContextCompatUtils.getColor(R.color.c_666666)
                numberPaceTitleView.normalBgDrawable = ContextCompatUtils.getDrawable(R.drawable.shape_f8f8f8)
                numberPaceTitleView.selectedBgDrawable = ContextCompatUtils.getDrawable(R.drawable.shape_ffffff_3_fd6906)
                // Clicking a title moves the selection through the helper attached to the
                // indicator.
                numberPaceTitleView.setOnClickListener { fragmentHelper.handlePageSelected(index) }
                numberPaceTitleView.setOnPagerTitleChangeListener { position, _ ->
                    if (modes.size-1>=position){
                        selectedIndex = position
                        val mode = modes[position]
                        // Null fields become -1 so that setScale leaves the matching bar where it
                        // is.
                        setScale(mode.density?:-1,mode.fragrant?: -1.0,mode.interval?:-1)
                    }
                }

                return numberPaceTitleView
            }

        }
        commonNavigator.adapter = navigatorAdapter
        // Selects the first tab without animation before the helper is attached to the indicator.
        fragmentHelper.handlePageSelected(0,false)
        fragmentHelper.attachMagicIndicator(indicator)
        indicator.navigator = commonNavigator
    }

    /**
     * Scans the whole list, so with duplicate names the last match becomes selected; with no match
     * the selection is left unchanged.
     */
    fun selectMode(mode:String){
        for ((index,data) in modes.withIndex()) {
            if (data.modeName == mode){
                fragmentHelper.handlePageSelected(index,false)
                selectedIndex = index

            }
        }
    }

    /**
     * Screen width and the dp293 and dp30 sizes are read once here; lastType lives in the closure
     * and carries the previous type value between events.
     */
    fun initScrollListener() {
        val screenWidth = ScreenUtil.getScreenWidth(BaseApplication.getAppContext())
        val distances = ScreenUtil.getScreenWidth(BaseApplication.getAppContext())-ContextCompatUtils.getDimensionPixelSize(R.dimen.dp293)
        val filesize = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp293)
        val px = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp30)
        var lastType = 0

        setOnYInstanceListener { type, mY ->
            val mWidth = handleScrollPosition(
                px,
                lastType,
                distances,
                filesize,
                screenWidth,
                type,
                mY
            )
            // Stores the returned type, clamped to at least 0, for the next event.
            lastType = mWidth
        }
    }




    /**
     * Maps the slide amount type to the root layout width and returns the value to keep as
     * lastType. Within 0..px the width grows in proportion to type: with px 90, filesize 800,
     * distances 280 and type 45, h is 0.5 × 280.5 = 140.25, so the width becomes 940, capped at
     * the screen width. Above px the layout snaps to full screen width once the previous type was
     * also above px.
     */
    private fun handleScrollPosition(
        px: Int,
        lastType: Int,
        distances: Int,
        filesize: Int,
        screenWidth: Int,
        type: Int,
        mY: Float
    ): Int {
        var mType = lastType
        var width = screenWidth
        var threshold = px
        when {
            type in 0..threshold -> {
                // Skips relayout when type has not changed since the last event.
                if (mType != type) {
                    //收
                    val h = type.toDouble() / threshold.toDouble() * (distances + 0.5)
                    width = filesize + h.toInt()
                    if (width > screenWidth){
                        width = screenWidth
                    }
                    rootLayout.layoutParams.width = width
                    rootLayout.requestLayout()
                    Logger.d("--------------123: $h   $filesize")
                    updateArrow(type<=0)
                }
            }
            // Needs the previous type above the threshold too, so a jump from at or below px
            // straight past it only records the new type, and the widening happens on the next
            // event.
            type > threshold && mType > threshold -> {
                //放
                if (rootLayout.measuredWidth < screenWidth){
                    rootLayout.layoutParams.width = screenWidth
                    rootLayout.requestLayout()
                    updateArrow(false)
                }
            }
        }
        // A negative type matches neither branch and is returned as 0.
        mType = if (type < 0) 0 else type
        return mType
    }

    /**
     * Whatever the argument, this shows the title and hides the arrow image.
     */
    fun updateArrow(isShowArrow:Boolean){
        titleText.visibility = View.VISIBLE
        arrowImage.visibility = View.GONE
    }

    /**
     * A null list is ignored; otherwise modes is replaced and the tabs are rebuilt. selectedIndex
     * is not reset here, which is why the confirm handler checks its range.
     */
    fun setData(data:List<ScentMachModeDTO>?){
        if (data != null){
            modes.clear()
            modes.addAll(data)
            navigatorAdapter?.notifyDataSetChanged()
        }
    }

    fun setDensity(density: Int){
        // Density is raised to at least 1 before conversion, and converted with false, the other
        // way from the change listener.
        densitySeekBar.setProgress(ScentMachUtils.transformScentInt(max(1,density),false).toFloat())
    }

    fun setDuration(duration: Double){
        // Unlike density and interval, duration is passed on without a lower bound.
        scentSeekBar.setProgress(ScentMachUtils.transformScentDouble(duration,false).toFloat())
    }

    fun setInterval(interval: Int){
        intervalSeekBar.setProgress(ScentMachUtils.transformScentLevel(max(1,interval),false).toFloat())
    }

    fun setOnConfirmListener(listener : OnConfirmListener){
        this.confirmListener = listener;
    }

    fun setOnShowListener(listener : OnShowListener){
        this.showListener = listener;
    }

    /**
     * Applies only values that are set: density and scent must be above 0, while interval is
     * applied from 0 upward and raised to 1. The -1 defaults from the tab listener skip every bar.
     */
    fun setScale(density: Int,scent: Double,interval: Int){
        if (density>0){
            densitySeekBar.setProgress(ScentMachUtils.transformScentInt(density,false).toFloat())
        }
        if (scent > 0){
            scentSeekBar.setProgress(ScentMachUtils.transformScentDouble(scent,false).toFloat())
        }
        if (interval >= 0){
            intervalSeekBar.setProgress(ScentMachUtils.transformScentLevel(max(1,interval),false).toFloat())
        }
    }

    @SuppressLint("SetTextI18n")
    fun setTextValue(density: Int,scentValue: Double,intervalValue: Int){
        densityValueText.text = "$density%"
        densityValueText.tag = density
        scentValueText.text = "${scentValue}s"
        scentValueText.tag = scentValue
        intervalValueText.text = "${max(1,intervalValue)}min"
        intervalValueText.tag = max(1,intervalValue)
    }



    interface OnShowListener{
    }

    /**
     * Receives the confirmed density, scent and interval values along with the full modes list.
     */
    interface OnConfirmListener{
        fun onConfirm(density:Int, scent: Double, interval: Int, beans: List<ScentMachModeDTO>)
    }

}
