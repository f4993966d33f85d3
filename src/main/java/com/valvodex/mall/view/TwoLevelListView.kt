/*
 * Shows a two-pane category picker: a left list of top-level names and a right two-column grid of
 * title and content nodes, each pane driving the other. setData builds both from the first
 * category's children, tagging every node with its left index. A left click smooth-scrolls the
 * grid, and dragging the grid maps its first visible node back to a left selection. mScrollState
 * and mCurrPos are shared by both paths.
 */
package com.valvodex.mall.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.widget.TopSmoothScroller
import com.valvodex.mall.R
import com.valvodex.mall.adapter.CategoriesLeftAdapter
import com.valvodex.mall.adapter.CategoriesRightAdapter
import com.valvodex.mall.adapter.node.ContentNode
import com.valvodex.mall.adapter.node.TitNode
import com.valvodex.model.mall.MallCategoryBean
import com.chad.library.adapter.base.entity.node.BaseNode

class TwoLevelListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var mRvMenuLeft: RecyclerView? = null
    var mRvMenuRight: RecyclerView? = null
    var mCategoriesRightAdapter: CategoriesRightAdapter? = null
    var mCategoriesLeftAdapter: CategoriesLeftAdapter? = null
    // 0：静止；1：拖动；2：点击左侧菜单后滚动
    var mScrollState = 0
    /**
     * Left index last selected. onScrolled compares against it so the same item is not reselected
     * on every scroll callback.
     */
    var mCurrPos = 0

    /**
     * Inflated once on first use and then reused, so adding and removing the footer never creates
     * a new view.
     */
    private val mFooterView: View by lazy {
        LayoutInflater.from(BaseApplication.appContext)
            .inflate(R.layout.item_categories_footer, null)
    }
    var mTitList = arrayListOf<String>()
    val rootList = arrayListOf<BaseNode>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs only after XML inflation, so the lists and adapters exist only for views created
        // from a layout file.
        LayoutInflater.from(context).inflate(R.layout.view_two_level_list, this).apply {
            mRvMenuLeft = findViewById(R.id.rv_menu_left)
            mRvMenuRight = findViewById(R.id.rv_menu_right)
            initAdapters()
        }
    }

    private fun initAdapters() {
        mCategoriesLeftAdapter = CategoriesLeftAdapter(null).apply {
            setOnFooterListener(object : CategoriesLeftAdapter.OnFooterListener {
                override fun onTopStateChanged(isTop: Boolean) {
                    mRvMenuRight?.apply {
                        background = ContextCompatUtils.getDrawable(
                            if (isTop) R.drawable.shape_rt_15_f7f7f7_ffffff else R.drawable.shape_t_15
                        )
                    }
                }

                override fun onBottomStateChanged(isBottom: Boolean) {
                    setLeftListFooter(isBottom)
                }
            })
            mRvMenuLeft?.adapter = this
        }
        mCategoriesRightAdapter = CategoriesRightAdapter()
        val gridLayoutManager =
            GridLayoutManager(BaseApplication.appContext, 2)

        mRvMenuRight?.apply {
            layoutManager = gridLayoutManager
            adapter = mCategoriesRightAdapter
        }
        val topSmoothScroller = TopSmoothScroller(context)
        mCategoriesLeftAdapter?.setOnItemClickListener { _, _, position1 ->
            val node = rootList[position1] as TitNode
            val size = node.childNode?.size
            // The click position indexes rootList because both lists are filled in the same loop.
            // The scroll target comes from the title node's childCount. Setting mScrollState to 2
            // keeps onScrolled from changing the left selection during this scroll.
            topSmoothScroller.targetPosition = node.childCount
            gridLayoutManager.startSmoothScroll(topSmoothScroller)
            mScrollState = 2
            mCategoriesLeftAdapter?.setSelectedPosition(position1)
            mCurrPos = position1
        }

        mRvMenuRight?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 拖动屏幕滑动
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Only the dragging state is recorded. Other states leave mScrollState as it
                    // was, so a click-driven scroll stays at 2 until the user drags.
                    mScrollState = newState
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (!recyclerView.canScrollVertically(1)) { // 已经滑动到最底部
                        // At the bottom, the first visible node may still belong to an earlier
                        // category. The last title is therefore selected directly, and the
                        // first-visible lookup is skipped.
                        mCategoriesLeftAdapter?.setSelectedPosition(mTitList.size - 1)
                        mCurrPos = mTitList.size - 1
                        setLeftListFooter(true)
                        return
                    }
                    val position = gridLayoutManager.findFirstVisibleItemPosition()
                    val rightNode: BaseNode? = mCategoriesRightAdapter?.getItem(position) //获取当前视图item的分组
                    // Title nodes carry their left index in sortOrder and content nodes carry it
                    // in level. Anything else falls back to index 0.
                    val leftLevel: Int = when (rightNode) {
                        is TitNode -> rightNode.sortOrder//来自级别一的类型
                        is ContentNode -> rightNode.level//来自级别二的类型
                        else -> 0
                    }
                    if (mCurrPos != leftLevel) {
                        mCategoriesLeftAdapter?.setSelectedPosition(leftLevel)
                        mCurrPos = leftLevel
                    }
                }
            }
        })
    }

    fun setData(bean: MallCategoryBean?) {
        bean?.let { categoryBean ->
            mTitList.clear()
            rootList.clear()
            //一级标题
            val child = categoryBean.getCategorys()[0].child
            if (child != null && child.isNotEmpty()) {
                var rightIndex = 0 //右侧标题索引，全局，一直增加，不会被重置
                //排序从0开始处理
                var sort = 0
                child.forEach {
                    mTitList.add(it.name)
                    //二级标题
                    val childs = arrayListOf<ContentNode>()
                    it.child.forEach { k ->
                        childs.add(ContentNode(null, it.name, k, sort))
                    }
                    val tit = TitNode(
                        childs, it.id, it.name, categoryBean.getLeftImgUrl(),
                        categoryBean.getRightImgUrl(), sort, rightIndex
                    ).apply {
                            // Marked expanded so the right adapter lists its content nodes
                            // directly after it, which the rightIndex arithmetic assumes.
                            isExpanded = true
                    }
                    //右侧排序，在之前的基础上需要加上二级标题的长度索引
                    rightIndex += childs.size + 1//当前tit的索引也需要计算进去，否则定位有问题
                    rootList.add(tit)
                    sort++
                }
            }
            mCategoriesLeftAdapter?.setList(mTitList.toMutableList())
            if (mCategoriesRightAdapter != null) mCategoriesRightAdapter?.setList(rootList)
        }
    }

    private fun setLeftListFooter(isBottom: Boolean) {
        if (isBottom) {
            mCategoriesLeftAdapter?.apply {
                // hasFooterLayout keeps the footer from being added twice when both the left
                // adapter and the right list's bottom check report reaching the end.
                if (!hasFooterLayout()) setFooterView(mFooterView)
            }

        } else {
            mCategoriesLeftAdapter?.removeAllFooterView()
        }
    }
}
