/*
 * Shows a horizontal tab bar of anchors above a vertical list of activity blocks and keeps the two
 * in step. setData reads the first jsonData entry, fills the tab bar from its anchors and turns
 * its data entries into typed block DTOs by layout type, each tagged with a position number.
 * Tapping a tab smooth-scrolls the list to the adapter position equal to that anchor's sort, while
 * a user drag of the list moves the tab selection to the anchor whose sort matches the top visible
 * block. mScrollState keeps the two directions apart: the scroll listener reacts only after a user
 * drag, and a tab tap resets it so the scroll it starts does not feed back into the tabs. Both
 * RecyclerViews are created in onFinishInflate, so the view must be inflated from XML before
 * setData or setTabPosition are called.
 */
package com.valvodex.mall.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.GsonUtils
import com.base.module_common.widget.TopSmoothScroller
import com.valvodex.mall.R
import com.valvodex.mall.adapter.ActivitiesTabAdapter
import com.valvodex.mall.adapter.activities.MallBaseBinderAdapter
import com.valvodex.mall.adapter.activities.item_binder.ActBannerItemBinder
import com.valvodex.mall.adapter.activities.item_binder.ActGoodsListItemBinder
import com.valvodex.mall.adapter.activities.item_binder.ActLeft1drag2ItemBinder
import com.valvodex.mall.adapter.activities.item_binder.ActLeft1drag3ItemBinder
import com.valvodex.mall.adapter.activities.item_binder.ActPictureItemBinder
import com.valvodex.mall.adapter.activities.item_binder.ActRight1drag2ItemBinder
import com.valvodex.mall.adapter.activities.item_binder.ActRight1drag3ItemBinder
import com.valvodex.mall.adapter.activities.item_binder.ActSecKillItemBinder
import com.valvodex.mall.adapter.activities.item_binder.ActThreeGridsGoodsItemBinder
import com.valvodex.mall.adapter.activities.item_binder.ActThreeGridsItemBinder
import com.valvodex.mall.adapter.activities.item_binder.ActTwoGridsItemBinder
import com.valvodex.model.mall.ActBannerDto
import com.valvodex.model.mall.ActGoodsListDto
import com.valvodex.model.mall.ActLeft1drag2Dto
import com.valvodex.model.mall.ActLeft1drag3Dto
import com.valvodex.model.mall.ActPictureDto
import com.valvodex.model.mall.ActRight1drag2Dto
import com.valvodex.model.mall.ActRight1drag3Dto
import com.valvodex.model.mall.ActSecKillDto
import com.valvodex.model.mall.ActThreeGridsDto
import com.valvodex.model.mall.ActThreeGridsGoodsDto
import com.valvodex.model.mall.ActTwoGridsDto
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * The child RecyclerViews are lateinit and are set only in onFinishInflate, so an instance built
 * in code without XML inflation leaves them unset.
 */
class TabListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var rv_menu_top: RecyclerView
    private lateinit var rv_menu_bottom: RecyclerView
    var mActivitiesTabAdapter: ActivitiesTabAdapter? = null
    var mActivitiesAdapter: MallBaseBinderAdapter? = null
    /**
     * Holds only DRAGGING or SETTLING: the state listener records a user drag, setTabPosition
     * writes SETTLING, and onScrolled syncs the tab bar only while this reads DRAGGING.
     */
    var mScrollState = 0
    /**
     * Maps an anchor's sort value to that anchor's index in the tab bar and is rebuilt by setData.
     * Example: anchors with sorts 0, 3 and 7 give {0→0, 3→1, 7→2}, so when the block with position
     * 3 becomes the first visible item, tab 1 is selected.
     */
    val anchorMap = HashMap<Int, Int>()
    /**
     * Block position (an anchor sort) that the tab selection last matched; onScrolled compares
     * against it so the tab bar is touched only when the top block's position changes to another
     * anchored one.
     */
    var mCurrPos = 0
    /**
     * Receives true when the first visible block, or the tapped tab, is at index 1 or more.
     */
    var mOnLastViewAtTopListener: ((Boolean) -> Unit)? = null
    /**
     * Invoked from a tap with the tapped tab index.
     */
    var mOnTabSelectListener: ((sort: Int) -> Unit)? = null

    /**
     * Drives the content list; onScrolled reads the first visible item from it and
     * setRecyclerViewPosition starts smooth scrolls through it.
     */
    val bottomLayoutManager by lazy {
        LinearLayoutManager(BaseApplication.getAppContext())
    }
    /**
     * One scroller instance serves every programmatic scroll; setRecyclerViewPosition resets its
     * target before each start.
     */
    val smoothScroller by lazy {
        TopSmoothScroller(context)
    }
    var centerLayoutManager: CenterLayoutManager? = null

    /**
     * Last tapped tab index; null before the first tap, so the first tap always passes the check
     * and a repeat tap on the same tab is ignored.
     */
    var mCurrentTabPosition: Int? = null

    /**
     * Copied into every block DTO while setData builds the list, so it must be set before setData
     * to take effect.
     */
    var mActivitiesVersion: String = ""

    private fun initViews() {
        rv_menu_top = findViewById(R.id.rv_menu_top)
        rv_menu_bottom = findViewById(R.id.rv_menu_bottom)

        mActivitiesTabAdapter = ActivitiesTabAdapter(null)
        centerLayoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv_menu_top.layoutManager = centerLayoutManager
        rv_menu_top.adapter = mActivitiesTabAdapter

        // Binders are registered per DTO class, which is why setData converts every entry into one
        // of these concrete classes before handing it to this adapter.
        mActivitiesAdapter = MallBaseBinderAdapter()
        mActivitiesAdapter?.addItemBinder<ActBannerDto>(ActBannerDto::class.java, ActBannerItemBinder(), null)
        mActivitiesAdapter?.addItemBinder<ActPictureDto>(ActPictureDto::class.java, ActPictureItemBinder(), null)
        mActivitiesAdapter?.addItemBinder<ActLeft1drag2Dto>(
            ActLeft1drag2Dto::class.java,
            ActLeft1drag2ItemBinder(),
            null
        )
        mActivitiesAdapter?.addItemBinder<ActRight1drag2Dto>(
            ActRight1drag2Dto::class.java,
            ActRight1drag2ItemBinder(),
            null
        )
        mActivitiesAdapter?.addItemBinder<ActLeft1drag3Dto>(
            ActLeft1drag3Dto::class.java,
            ActLeft1drag3ItemBinder(),
            null
        )
        mActivitiesAdapter?.addItemBinder<ActRight1drag3Dto>(
            ActRight1drag3Dto::class.java,
            ActRight1drag3ItemBinder(),
            null
        )
        mActivitiesAdapter?.addItemBinder<ActTwoGridsDto>(ActTwoGridsDto::class.java, ActTwoGridsItemBinder(), null)
        mActivitiesAdapter?.addItemBinder<ActThreeGridsDto>(
            ActThreeGridsDto::class.java,
            ActThreeGridsItemBinder(),
            null
        )
        mActivitiesAdapter?.addItemBinder<ActThreeGridsGoodsDto>(
            ActThreeGridsGoodsDto::class.java,
            ActThreeGridsGoodsItemBinder(),
            null
        )
        mActivitiesAdapter?.addItemBinder<ActGoodsListDto>(ActGoodsListDto::class.java, ActGoodsListItemBinder(), null)
        mActivitiesAdapter?.addItemBinder<ActSecKillDto>(ActSecKillDto::class.java, ActSecKillItemBinder(), null)
        // The footer follows the blocks, so the adapter holds one more item than the list passed
        // in setData.
        mActivitiesAdapter?.addFooterView(View.inflate(context, R.layout.view_activities_footer, null), 0)
        rv_menu_bottom.layoutManager = bottomLayoutManager
        rv_menu_bottom.adapter = mActivitiesAdapter

        mActivitiesTabAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only a tab other than the last tapped one does anything.
                if (mCurrentTabPosition == null || mCurrentTabPosition != position) {
                    mCurrentTabPosition = position
                    mOnTabSelectListener?.invoke(position)
                    mOnLastViewAtTopListener?.invoke(position >= 1)
                    // Scrolls the list to the anchor's block and sets mScrollState to SETTLING, so
                    // the scroll it starts does not reselect tabs in onScrolled.
                    setTabPosition(position, adapter)
                    // Centres the tapped tab, passing the previously centred index and the new
                    // one; mIndexPosition is then moved to the new index for the next call.
                    centerLayoutManager?.scrollToCenter(
                        rv_menu_top,
                        RecyclerView.State(),
                        mIndexPosition,
                        position
                    )
                    if (mIndexPosition != position) {
                        mIndexPosition = position
                    }
                    // Redraws every tab so the new selection's colours show.
                    mActivitiesTabAdapter?.notifyDataSetChanged()
                }
            }
        })
        rv_menu_bottom.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only DRAGGING is stored; IDLE and SETTLING do not clear it, so after one drag
                // every later scroll is treated as user-driven until setTabPosition resets the
                // state.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mScrollState = newState
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Once the list cannot scroll further down, the last tab is selected and the
                    // top-block lookup is skipped, because blocks lower in the list can no longer
                    // become the first visible one.
                    if (!recyclerView.canScrollVertically(1)) {
                        mActivitiesTabAdapter?.setSelectedPosition(
                            (mActivitiesTabAdapter?.itemCount ?: 1) - 1
                        )
                        mActivitiesTabAdapter?.itemCount
                        return
                    }
                    val firstVisibleItemPosition =
                        bottomLayoutManager.findFirstVisibleItemPosition()
                    mOnLastViewAtTopListener?.invoke(firstVisibleItemPosition >= 1)
                    // Every item setData adds is a BaseActivitiesDTO subclass, which this cast
                    // relies on.
                    val baseActivitiesDTO =
                        mActivitiesAdapter?.getItem(firstVisibleItemPosition) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO
                    baseActivitiesDTO.position.let { position ->
                        if (mCurrPos != position) {
                            // A block whose position is no anchor's sort leaves the tab selection
                            // and mCurrPos unchanged, so the last anchored tab stays selected
                            // while unanchored blocks pass the top.
                            anchorMap[position]?.run {
                                mActivitiesTabAdapter?.setSelectedPosition(this)
                                centerLayoutManager?.scrollToCenter(
                                    rv_menu_top,
                                    RecyclerView.State(),
                                    mIndexPosition,
                                    this
                                )
                                mCurrPos = position
                                mIndexPosition = this
                            }
                        }
                    }
                }
            }
        })
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout must be inflated into this view before initViews, whose findViewById calls
        // look up its children.
        LayoutInflater.from(context).inflate(R.layout.view_tab_list, this)
        initViews()
    }

    fun setActivitiesVersion(version: String) {
        mActivitiesVersion = version
    }

    fun setOnLastViewAtTopListener(listener: ((Boolean) -> Unit)?) {
        mOnLastViewAtTopListener = listener
    }

    fun setOnTabSelectListener(listener: ((Int) -> Unit)?) {
        mOnTabSelectListener = listener
    }

    /**
     * Does nothing on a null bean or empty jsonData. jsonData[0] carries the tab bar setup (colours
     * and anchors) and the blocks: the content list is built from its data after the first block,
     * which the activity shows as its top banner.
     */
    fun setData(activitiesHomeBean: MallActivitiesHomeBean?) {
        // Both the tab bar and the content list keep their previous contents when this returns
        // early.
        if (activitiesHomeBean == null || activitiesHomeBean.jsonData.isNullOrEmpty()) {
            return
        }
        val firstStep = activitiesHomeBean.jsonData[0]
        // The colour string falls back to the given colour resource when it cannot be parsed.
        firstStep.anchorBgColor.let {
            rv_menu_top.setBackgroundColor(
                ContextCompatUtils.parseColorOrDefault(
                    it,
                    R.color.c_FFEA12
                )
            )
        }
        val jsonData = firstStep.data
        val anchors = mutableListOf<MallActivitiesHomeBean.JsonDataDTO.AnchorDTO>()
        // Each anchor object is given the shared blur and focus colours, so the tab adapter can
        // colour every tab from its own item.
        if (!firstStep.anchor.isNullOrEmpty()) {
            firstStep.anchor.forEach {
                it.anchorBlurColors = firstStep.anchorBlurColors
                it.anchorFocusColors = firstStep.anchorFocusColors
                anchors.add(it)
            }
        }
        mActivitiesTabAdapter?.setList(anchors)
        // Cleared first so sorts from a previous setData call cannot select tabs for the new list.
        anchorMap.clear()
        firstStep.anchor.forEachIndexed { index, anchorDTO ->
            anchorMap[anchorDTO.sort] = index
        }
        val list = mutableListOf<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO>()
        var index = 0
        // The first entry is skipped; positions count from the second entry.
        jsonData.forEach {
            index++
            if (index == 1) return@forEach
            // Each case round-trips the entry through JSON into the concrete DTO class its binder
            // is registered for; an unlisted layoutType adds nothing but still uses up its
            // position number.
            when (it.layoutType) {
                1 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActPictureDto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        // The position equals the entry's index in jsonData minus one. Example:
                        // with data [a, b, c], a is skipped, b gets position 0 and c gets position
                        // 1.
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }
                3 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActLeft1drag2Dto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }
                5 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActLeft1drag3Dto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }
                10 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActGoodsListDto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }
                12 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActSecKillDto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }
                31 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActBannerDto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }
                32 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActTwoGridsDto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }
                33 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActThreeGridsDto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }
                34 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActThreeGridsGoodsDto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }
                35 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActRight1drag2Dto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }
                36 -> {
                    (GsonUtils.fromJson(
                        GsonUtils.toJsonString(it),
                        ActRight1drag3Dto::class.java
                    ) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO).apply {
                        position = index - 2
                        this.activitiesVersion = this@TabListView.mActivitiesVersion
                        list.add(this)
                    }
                }

            }
        }
        // Replaces the whole content list; the footer added in initViews stays after it.
        mActivitiesAdapter?.setList(list.toMutableList())
    }

    /**
     * Smooth-scrolls the list to the given adapter position. For position 0 the tab bar is also
     * reset: tab 0 is centred and selected and mCurrPos becomes 0.
     */
    fun setRecyclerViewPosition(position: Int) {
        smoothScroller.targetPosition = position
        bottomLayoutManager.startSmoothScroll(smoothScroller)
        if (position == 0) {
            centerLayoutManager?.scrollToCenter(
                rv_menu_top,
                RecyclerView.State(),
                mIndexPosition,
                0
            )
            mActivitiesTabAdapter?.setSelectedPosition(0)
            mCurrPos = 0
        }
    }

    /**
     * Index of the tab last centred, passed as the starting index to every scrollToCenter call and
     * updated after a tap or a drag match.
     */
    var mIndexPosition = 0

    /**
     * Precondition: the adapter item at position is an AnchorDTO. Its sort is used directly as the
     * list's adapter position, so an anchor with sort 3 scrolls to the fourth block, which setData
     * numbered position 3 when no layoutType was skipped.
     */
    fun setTabPosition(position: Int, adapter: BaseQuickAdapter<*, *>? = mActivitiesTabAdapter) {
        val sort =
            (adapter?.getItem(position) as MallActivitiesHomeBean.JsonDataDTO.AnchorDTO).sort
        setRecyclerViewPosition(sort.toInt())
        // Cancels drag tracking, so onScrolled ignores the smooth scroll just started and the
        // selection set here stays until the user drags the list.
        mScrollState = RecyclerView.SCROLL_STATE_SETTLING
        mActivitiesTabAdapter?.setSelectedPosition(position)
        // Keeps onScrolled from reselecting this tab when the block with this sort later reaches
        // the top.
        mCurrPos = sort.toInt()
    }

    interface OnLastViewAtTopListener {

    }

}
