/*
 * Shows a list of three setting rows in which a tap moves the selection to the tapped row, plus a
 * button that opens the gesture settings screen through ARouter and a toolbar back button that
 * closes the activity. onInitView binds the layout, wires both buttons, then builds the list. The
 * selection lives in the status field of the SettingData items. The click listener edits that
 * field in place and then asks the adapter to redraw only the rows that changed.
 */
package com.ralbenia.intelligent.view.activity.xmly

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityListenXiMaBinding
import com.ralbenia.intelligent.view.activity.headphones.bean.SettingData
import com.ralbenia.intelligent.view.activity.xmly.adapter.XiMaSettingAdapter
import com.orhanobut.logger.Logger

@Route(path = "/xmly/activities/ListenXiMaActivity", name = "一键听播客", extras = 1)
class ListenXiMaActivity : BaseActivity<BaseModel?, BasePresenter<BaseView<Any>?, BaseModel?>?>() {
    /**
     * Set in onInitView and cleared in onDestroy, so each use is guarded by a null check.
     */
    private var binding: ActivityListenXiMaBinding? = null
    /**
     * Kept as a field because the click listener must call notifyItemChanged on it. Inside the
     * lambda it is reached as this.adapter, since the lambda parameter has the same name.
     */
    private var adapter: XiMaSettingAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_listen_xi_ma
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityListenXiMaBinding.bind(findViewById(R.id.main))

        if (binding != null) {
            // Forwards to onListenClick, which navigates by a route path string, so that string
            // must match the target's @Route path.
            binding!!.listenGestureGoSetting.setOnClickListener(View.OnClickListener { v: View -> this.onListenClick(v) })
        }

        if (binding != null) {
            binding!!.listenToolbar.setOnLeftClickListener { v: View? -> this.onBackClick(v) }
        }
        // Called after the binding exists so the adapter can be attached to the RecyclerView.
        setupList()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter = null
        binding = null
    }

    private fun setupList() {
        val settingDatas: MutableList<SettingData> = ArrayList()
        settingDatas.add(
            SettingData(
                true,
                getString(R.string.str_play_setting_album),
                "当前：xx专辑",
                0,
                true
            )
        )
        settingDatas.add(
            SettingData(
                false,
                getString(R.string.str_part_play),
                "",
                1,
                true
            )
        )
        settingDatas.add(
            SettingData(
                false,
                getString(R.string.str_smart_recommend),
                "",
                2,
                false
            )
        )
        // Created even when the binding is missing. It is then attached only if the RecyclerView
        // is present, but the listener is still set.
        adapter = XiMaSettingAdapter(settingDatas)

        if (binding != null && binding!!.listenRecycleSetting != null) {
            binding!!.listenRecycleSetting.setAdapter(adapter)
            binding!!.listenRecycleSetting.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        }

        if (adapter != null) {
            // The lambda parameter named adapter shadows the field, so the body uses this.adapter
            // to reach the activity's adapter.
            adapter!!.setOnItemClickListener(OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                Logger.d("ListenXiMaActivity", "onItemClick: " + position)

                // Keep exactly one item selected: clear the previous one, then select the tapped one
                if (!settingDatas[position].status) {
                    // The loop stops at the first item whose status is true, so it clears only
                    // that one. For example, with statuses [true,false,false], tapping row 2
                    // clears row 0, redraws it, then selects row 2, giving [false,false,true].
                    for (i in settingDatas.indices) {
                        if (settingDatas[i].status) {
                            settingDatas[i].status = false
                            if (this.adapter != null) {
                                this.adapter!!.notifyItemChanged(i)
                            }
                            break
                        }
                    }
                    // Set after the loop so the loop cannot find and clear the tapped item itself.
                    // Tapping an already selected row skips this whole block, so a selection is
                    // never removed by tapping it again.
                    settingDatas[position].status = true

                    if (this.adapter != null) {
                        this.adapter!!.notifyItemChanged(position)
                    }
                }
            }
            )
        }
    }

    private fun onListenClick(v: View) {
        // Passes no extras and calls navigation() without a context argument, so the target screen
        // gets only the route.
        ARouter.getInstance()
            .build("/control_center/activities/gesture2/GestureSettingActivity").navigation()
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    companion object
}
