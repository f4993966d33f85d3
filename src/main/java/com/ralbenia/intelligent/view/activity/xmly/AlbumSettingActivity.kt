/*
 * Builds a screen with two vertical lists of album rows that share one backing list of five
 * AblumData entries, so a tap in either list changes the same item. onInitView binds the layout,
 * wires the toolbar's left button to finish(), then calls setupLists. setupLists needs the binding
 * to be set, because it returns before creating any adapter when the binding is null. onDestroy
 * drops the adapters and the binding.
 */
package com.ralbenia.intelligent.view.activity.xmly

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAlbumSettingBinding
import com.ralbenia.intelligent.view.activity.headphones.bean.AblumData
import com.ralbenia.intelligent.view.activity.xmly.adapter.XiMaAlbumAdapter

@Route(path = "/xmly/activities/AlbumSettingActivity", name = "选择播放专辑", extras = 1)
class AlbumSettingActivity : BaseActivity<BaseModel?, BasePresenter<BaseView<Any>?, BaseModel?>?>() {
    /**
     * Nullable because it is set only in onInitView and cleared in onDestroy, so each use checks
     * it first.
     */
    private var binding: ActivityAlbumSettingBinding? = null

    /**
     * Both adapters are kept as fields so that each click listener can reach the other list's
     * adapter and redraw the same row there.
     */
    private var firstAdapter: XiMaAlbumAdapter? = null
    private var secondAdapter: XiMaAlbumAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_album_setting
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the existing root view with id main from the layout in getLayoutId instead of
        // inflating a new one, so that id must be present in that layout.
        binding = ActivityAlbumSettingBinding.bind(
            findViewById(R.id.main)
        )

        if (binding != null) {
            binding!!.albumSettingTool.setOnLeftClickListener { v: View? -> finish() }
        }
        // Runs after the binding is assigned; if it ran earlier, the null checks in setupLists
        // would return and leave both lists empty.
        setupLists()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listeners read these fields when they run, so once they are null any later click
        // skips the cross-list notify.
        firstAdapter = null
        secondAdapter = null
        binding = null
    }


    /**
     * Both adapters are built on this same list, so a tap in either list flips the same shared
     * item. Each click listener notifies both adapters.
     */
    private fun setupLists() {
        // A local list captured by both adapters and both listeners, so it lives as long as they
        // do. The order of the adds fixes positions 0 to 4, which the listeners use as indexes.
        val settingDatas: MutableList<AblumData> = ArrayList()
        settingDatas.add(
            AblumData(
                false,
                getString(R.string.str_morning_running),
                R.mipmap.ic_xmly_logo
            )
        )

        settingDatas.add(
            AblumData(
                false,
                getString(R.string.str_ommuter_channel),
                R.mipmap.ic_xmly_logo
            )
        )
        settingDatas.add(
            AblumData(
                false,
                getString(R.string.str_midday_reading),
                R.mipmap.ic_xmly_logo
            )
        )
        settingDatas.add(
            AblumData(
                false,
                getString(R.string.str_sleep_and_relax),
                R.mipmap.ic_xmly_logo
            )
        )
        settingDatas.add(
            AblumData(
                false,
                getString(R.string.str_sleep_and_relax),
                R.mipmap.ic_xmly_logo
            )
        )
        // Returning here happens before either adapter exists, so neither list shows rows and no
        // listener is attached.
        if (binding == null || binding!!.albumSettingRecycleOffice == null) return
        firstAdapter = XiMaAlbumAdapter(settingDatas)
        binding!!.albumSettingRecycleOffice.setAdapter(firstAdapter)
        binding!!.albumSettingRecycleOffice.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))

        // If only this check fails, the first list still works and its listener skips the second
        // notify, because secondAdapter stays null.
        if (binding == null || binding!!.albumSettingRecycleBuild == null) return
        secondAdapter = XiMaAlbumAdapter(settingDatas)
        binding!!.albumSettingRecycleBuild.setAdapter(secondAdapter)
        binding!!.albumSettingRecycleBuild.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))

        // Tapping an album toggles its checked state
        if (firstAdapter != null) {
            // The position indexes settingDatas directly because the adapter shows that list in
            // order. For example, tapping row 2 flips item 2 from false to true and redraws row 2
            // in both lists, and a second tap flips it back.
            firstAdapter!!.setOnItemClickListener(OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                settingDatas[position].status = !settingDatas[position].status
                if (firstAdapter != null) {
                    firstAdapter!!.notifyItemChanged(position)
                }
                secondAdapter?.notifyItemChanged(position)
            }
            )
        }


        if (secondAdapter != null) {
            // Mirrors the first listener, except that it redraws its own row first and then the
            // matching row in the first list.
            secondAdapter!!.setOnItemClickListener(OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                settingDatas[position].status = !settingDatas[position].status
                if (secondAdapter != null) {
                    secondAdapter!!.notifyItemChanged(position)
                }
                firstAdapter?.notifyItemChanged(position)
            }
            )
        }
    }
}
