/*
 * Shows the color choices for the current earphone model in a two-column grid and lets the user
 * pick one. onInitView first runs initData, which builds colorList from DeviceInfoModule's color
 * list and the color saved for the device's serial, then hands colorList to
 * DeviceColorSelectAdapter. A tap in onEvent passes the position to refreshColorSelection, which
 * leaves exactly one entry selected, stores it in MMKV keyed by the serial, redraws the grid and
 * posts the bean on EventBus.
 */
package com.ralbenia.intelligent.view.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.getClassSimpleName
import com.base.baseus.utils.AppState
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.EarDataResolveManager
import com.ralbenia.intelligent.view.adapter.ColorSelectBean
import com.ralbenia.intelligent.view.adapter.DeviceColorSelectAdapter
import com.ralbenia.intelligent.view.adapter.EarColorListBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

@Route(
    path = "/control_center/activities/ColorSettingActivity",
    name = "耳机颜色 设置页",
    extras = 2
)
class ColorSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Filled once by initData; each entry's isSelect flag is what refreshColorSelection rewrites
     * before the adapter is told to redraw.
     */
    private val colorList: MutableList<ColorSelectBean> = arrayListOf()

    private var recyclerView: RecyclerView? = null
    private var adapter: DeviceColorSelectAdapter? = null

    /**
     * Both lazies read DeviceInfoModule on first access, which happens in initData, and keep that
     * value for the activity's life, so a later change in the module is not seen here.
     */
    private val currentDeviceLazy = lazy { DeviceInfoModule.getInstance().currentDevice }
    private val currentDevice: HomeAllBean.DevicesDTO by currentDeviceLazy

    private val earColorListLazy = lazy { DeviceInfoModule.getInstance().earColorList }
    val earColorList: List<EarColorListBean> by earColorListLazy

    /**
     * Gives every cell 16dp on top and 8dp on one side only; in LTR, position 0 (even) gets
     * right=8dp and position 1 (odd) gets left=8dp, so neighbouring columns end up 16dp apart with
     * no extra padding at the outer edges.
     */
    private val spacingDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // When AppState.isRtl() is true, the left and right values are swapped between even
            // and odd positions.
            if (AppState.isRtl()) {
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = resources.getDimensionPixelSize(R.dimen.dp8)
                    outRect.top = resources.getDimensionPixelSize(R.dimen.dp16)
                    outRect.right = 0
                    outRect.bottom = 0
                } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
                    outRect.left = 0
                    outRect.top = resources.getDimensionPixelSize(R.dimen.dp16)
                    outRect.right = resources.getDimensionPixelSize(R.dimen.dp8)
                    outRect.bottom = 0
                }
            } else {
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = 0
                    outRect.top = resources.getDimensionPixelSize(R.dimen.dp16)
                    outRect.right = resources.getDimensionPixelSize(R.dimen.dp8)
                    outRect.bottom = 0
                } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
                    outRect.left = resources.getDimensionPixelSize(R.dimen.dp8)
                    outRect.top = resources.getDimensionPixelSize(R.dimen.dp16)
                    outRect.right = 0
                    outRect.bottom = 0
                }
            }

        }
    }

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_color_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // initData must run before the adapter is built so colorList already holds the colors and
        // the initial selection when it is passed in.
        initData()
        recyclerView = findViewById(R.id.rv)
        val toolbar = findViewById<ComToolBar>(R.id.toolbar)
        toolbar?.run {
            setRightIconVisible(false)
            setRightTextVisible(false)
            setRightText("")
            setBackClickListener {
                finish()
            }
        }
        if (recyclerView != null) {
            // Two spans, matching the even/odd column logic in spacingDecoration.
            val linearLayoutManager = GridLayoutManager(this, 2)
            linearLayoutManager.orientation = GridLayoutManager.VERTICAL
            // Removing first keeps the decoration from being added twice if this runs again, which
            // would double the offsets.
            recyclerView?.removeItemDecoration(spacingDecoration)
            recyclerView?.addItemDecoration(spacingDecoration)
            recyclerView?.layoutManager = linearLayoutManager
            adapter = DeviceColorSelectAdapter(colorList)
            recyclerView?.adapter = adapter
        }
    }

    override fun onEvent() {
        adapter?.setOnItemClickListener { _, _, position: Int ->
            if (this.adapter!!.data[position].isSelect) return@setOnItemClickListener
            this.adapter!!.data[position].isSelect = true
            this.refreshColorSelection(position)
        }
    }

    fun initData() {
        // 初始化选中状态
        try {
            // Without a serial number the saved color cannot be looked up, so 0 is used, which
            // falls outside 1..11 below.
            val curColor = if (currentDevice?.sn != null) {
                EarDataResolveManager.getCurEarColor(currentDevice?.sn!!)
            } else {
                0
            }
            // Only 1..11 counts as a saved choice; e.g. curColor 0 gives isSelect false, so the
            // first listed color is marked selected instead.
            val isSelect = curColor in 1..11
            Logger.d("${getClassSimpleName()}  curColor $curColor model ${currentDevice.model} isSelect $isSelect")
            if (earColorList != null) {
                earColorList.forEach { colorListBean ->
                    if (colorListBean.model == currentDevice.model && colorListBean.child != null) {
                        colorListBean.child!!.forEach {
                            colorList.add(
                                ColorSelectBean(it.color, it.url, curColor == it.color)
                            )
                        }
                    }
                }
                // If no entry matched the model, colorList is empty and colorList[0] throws; the
                // catch below logs it and the grid stays empty.
                if (!isSelect) {
                    colorList[0].isSelect = true
                }
            }

        } catch (e: Exception) {
            // Any exception here is only logged; the screen still opens with whatever colorList
            // holds at that point.
            Logger.d("${getClassSimpleName()} colorSelectList Exception : ${e.message} ")
        }
    }

    fun refreshColorSelection(curPosition: Int) {
        try {
            // Clears every other flag so one entry stays selected, even though the click handler
            // already set this one.
            colorList.indices.forEach {
                colorList[it].isSelect = curPosition == it
            }
            // The whole selected bean is stored as JSON under ear_color_ plus the serial, one key
            // per device, replacing any earlier choice.
            MMKVUtils.putString(
                "ear_color_${currentDevice?.sn}",
                GsonUtils.toJsonString(colorList[curPosition])
            )

            // The stored value is read back and parsed only to log what was written.
            val value = MMKVUtils.getString("ear_color_${currentDevice?.sn}")
            val color = Gson().fromJson(value, ColorSelectBean::class.java)
            Logger.d("${getClassSimpleName()} color_key:ear_color_${currentDevice?.sn} value ${colorList[curPosition].color}")
            Logger.d("${getClassSimpleName()} color_value color :${color.color} url :${color.url}  isSelect :${color.isSelect} ")
            // Full redraw, since both the old and the new selection changed.
            adapter!!.notifyDataSetChanged()

            // Posts the selected ColorSelectBean so EventBus subscribers for that type receive the
            // new color.
            EventBus.getDefault().post(colorList[curPosition])
        } catch (e: Exception) {
            // A failure is only logged; if it happens before notifyDataSetChanged, the flags in
            // colorList have changed but the grid is not redrawn and nothing is posted.
            Logger.d("${getClassSimpleName()} color_key refreshUI e:${e.message}")
        }
    }

}
