/*
 * Shows a vertical list of entries fetched once, when the screen is built, through ControlImpl's
 * getDictByName lookup. onInitView binds the layout, hands the shared deviceList to a new adapter
 * and only then starts the request. The success callback appends the returned eq_sound_mode
 * entries to that same list object and asks the adapter to redraw. A failed request leaves the
 * list empty.
 */
package com.ralbenia.intelligent.view.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.valvodex.model.control.AppAramisRecommendName
import com.valvodex.model.control.RecommentBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityNotSupportDeviceBinding
import com.ralbenia.intelligent.view.adapter.NotSupportDeviceAdapter

@Route(path = "/control_center/activities/NotSupportDeviceActivity", name = "查找app不支持的耳机")
class NotSupportDeviceActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>?, BaseModel?>?>() {
    private var binding: ActivityNotSupportDeviceBinding? = null
    private var adapter: NotSupportDeviceAdapter? = null
    /**
     * Owned here and passed by reference to the adapter. Results are appended and never cleared,
     * so each successful load adds to what is already there.
     */
    private val deviceList = mutableListOf<AppAramisRecommendName>()

    override fun getLayoutId(): Int = R.layout.activity_not_support_device

    override fun getView(): BaseView<*>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the already inflated root_view instead of inflating a new one, so the layout
        // from getLayoutId must contain that id.
        binding = ActivityNotSupportDeviceBinding.bind(findViewById(R.id.root_view))
        // The adapter is set up before the request starts, so a callback never finds it null.
        setupRecyclerView()
        loadUnsupportedDevices()
    }

    override fun onEvent() {
        binding?.toolbar?.setBackClickListener {
            onBackClick(it)
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(BaseApplication.appContext, RecyclerView.VERTICAL, false)
        binding?.rvList?.layoutManager = layoutManager
        
        adapter = NotSupportDeviceAdapter(deviceList)
        binding?.rvList?.adapter = adapter
    }

    fun onBackClick(view: View) {
        finish()
    }

    private fun loadUnsupportedDevices() {
        // When getDictByName returns null, no request is made and the list stays empty.
        ControlImpl().getDictByName("app_not_suppport_earphone")
            ?.subscribe(object : RxSubscriber<RecommentBean>() {
                // Errors are swallowed, so the screen simply shows an empty list.
                override fun onError(ex: ResponseThrowable?) {
                }

                override fun onSuccess(t: RecommentBean?) {
                    // A null bean or a null eq_sound_mode leaves the list and the adapter
                    // untouched.
                    t?.eq_sound_mode?.let { list ->
                        deviceList.addAll(list)
                        adapter?.notifyDataSetChanged()
                    }
                }
            })
    }
}
