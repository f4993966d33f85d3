/*
 * Lists devices passed in the launching intent, keeping only entries of type 2, and filters them
 * by a search box. allDevices holds the full list. filteredDevices is the same list object handed
 * to FindDeviceModeAdapter, so each text change refills it in place and notifies the adapter
 * instead of creating a new one. An empty-state image and text show whenever the filtered list is
 * empty.
 */
package com.ralbenia.intelligent.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.valvodex.model.control.AddDevicesListBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityFindSupportDeviceBinding
import com.ralbenia.intelligent.view.adapter.FindDeviceModeAdapter
import java.util.ArrayList
import java.util.Locale

@Route(name = "查找app支持的耳机", path = "/control_center/activities/FindSupportDeviceActivity")
class FindSupportDeviceActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var binding: ActivityFindSupportDeviceBinding? = null

    private var adapter: FindDeviceModeAdapter? = null

    /**
     * Filled once in onInitView and not changed afterwards; every filter pass starts from it.
     */
    private var allDevices: MutableList<AddDevicesListBean.AddDevicesRightBean> = mutableListOf()

    /**
     * The adapter shares this list by reference, so it must be cleared and refilled, never
     * reassigned.
     */
    private var filteredDevices: MutableList<AddDevicesListBean.AddDevicesRightBean> = mutableListOf()


    override fun getLayoutId(): Int {
        return R.layout.activity_find_support_device
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityFindSupportDeviceBinding.bind(findViewById(R.id.root_view))
        // The extra is cast to an ArrayList of these beans. If it is missing, both lists stay
        // empty and updateEmptyView is not called here, so the empty view keeps the visibility set
        // in the layout.
        val list = intent?.getSerializableExtra("device_list")
        list?.let {
            val dataList = (it as ArrayList<AddDevicesListBean.AddDevicesRightBean>).filter { data ->
                return@filter data.type == 2
            }
            allDevices.addAll(dataList)
            filteredDevices.addAll(allDevices)
            updateEmptyView()
        }
        // Runs after the lists are filled. Later refills still reach the screen because the
        // adapter keeps the list reference.
        setupRecyclerView()
    }

    override fun onEvent() {
        binding?.toolBar?.setBackClickListener {
            finish()
        }
        binding?.etName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Each pass rebuilds the filtered list from scratch; empty text restores all
                // devices.
                filteredDevices.clear()
                if (s.isNullOrEmpty()) {
                    filteredDevices.addAll(allDevices)
                } else {
                    // Case-insensitive substring match on prodName in the default locale. For
                    // example, typing "pro" matches a name "X Pro 2". A device with a null name
                    // never matches.
                    val list = s.toString().lowercase(Locale.getDefault())
                    if (allDevices.isNotEmpty()) {
                        for (device in allDevices) {
                            val name = device.prodName?.lowercase(Locale.getDefault())
                            if (name?.contains(list) == true) {
                                filteredDevices.add(device)
                            }
                        }
                    }
                }
                updateEmptyView()
                // A full refresh, since the list contents are replaced wholesale.
                adapter?.notifyDataSetChanged()
            }

        })
    }

    fun setupRecyclerView() {
        // 设置线性布局管理器
        val linearLayoutManager = LinearLayoutManager(BaseApplication.appContext, LinearLayoutManager.VERTICAL, false)
        binding?.rvList?.layoutManager = linearLayoutManager
        // 初始化适配器
        adapter = FindDeviceModeAdapter(filteredDevices)
        binding?.rvList?.adapter = adapter
    }

    /**
     * The image and the text are always shown or hidden together, based on whether the filtered
     * list is empty.
     */
    private fun updateEmptyView() {
        binding?.imgNotData?.visibility = if (
            (filteredDevices?.size ?: 0) <= 0
        ) View.VISIBLE else View.GONE
        binding?.tvNotData?.visibility = if (
            (filteredDevices?.size ?: 0) <= 0
        ) View.VISIBLE else View.GONE
    }
}
