/*
 * Shows a two-column grid of custom screen backgrounds passed in by the caller and returns the one
 * the user taps. onInitView binds the views and builds the adapter over bgList. It then fills
 * bgList from the "custom_screen_bg_list" extra and marks the current background from
 * "custom_screen_bg". A tap returns that item's carbgUrl under the same "custom_screen_bg" key
 * with RESULT_OK and closes the screen; leaving with the back button sets no result.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.control.NebulaScreenBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_nebula.adapter.ChargingNebulaCustomScreenListAdapter

@Route(path = "/control_center/activities/ChargingNebulaCustomScreenSettingActivity")
class ChargingNebulaCustomScreenSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var toolbar: ComToolBar?= null
    private var recyclerView: RecyclerView?= null
    /**
     * Passed to the adapter's constructor first, then filled from the intent in onInitView.
     */
    private val bgList: ArrayList<NebulaScreenBean> = ArrayList()
    private var adapter: ChargingNebulaCustomScreenListAdapter?= null
    /**
     * URL of the background in use when the screen opened; it is only handed to the adapter
     * through setSelectedUrl.
     */
    private var selectedBg: String?= null

    override fun getLayoutId(): Int = R.layout.activity_charging_nebula_custom_screen_setting

    override fun getView(): BaseView<*>?= null

    override fun onEvent() {
        toolbar?.setOnBackClickListener {
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = this.findViewById(R.id.toolbar)
        recyclerView = this.findViewById(R.id.rv_bg_list)

        initRecyclerView()

        intent?.let {
            bgList.addAll((it.getSerializableExtra("custom_screen_bg_list") as ArrayList<NebulaScreenBean>))
            selectedBg = it.getStringExtra("custom_screen_bg")
            adapter?.setSelectedUrl(selectedBg)
        }
    }

    private fun initRecyclerView() {
        adapter = ChargingNebulaCustomScreenListAdapter(bgList)
        recyclerView?.layoutManager = GridLayoutManager(this, 2)
        recyclerView?.adapter = adapter
        // Only the position is used; if getItem yields null for it, the tap does nothing.
        adapter?.setOnItemClickListener { _, _, i ->
            adapter?.let {
                val nebulaScreenBean = it.getItem(i)
                if (nebulaScreenBean != null) {
                    val intent = Intent()
                    intent.putExtra("custom_screen_bg", nebulaScreenBean.carbgUrl) // 将选中的自定义屏幕背景路径传回到上一个界面
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }
}
