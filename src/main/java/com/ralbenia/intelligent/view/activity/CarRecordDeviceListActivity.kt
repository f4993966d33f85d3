/*
 * Shows the add-device list for car recorders as an AddDevicesListSecondFragment in add mode,
 * under a toolbar whose title follows the activity-scoped AddDevicesListActivityModel. onInitView
 * inflates the binding, attaches a new fragment or reuses the restored one, then starts category
 * loading. onEvent reads binding, so its back-navigation and title wiring only takes effect once
 * onInitView has set it.
 */
package com.ralbenia.intelligent.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityCarRecordDeviceListBinding
import com.ralbenia.intelligent.view.fragment.AddDevicesListSecondFragment
import com.ralbenia.intelligent.view.viewmodel.AddDevicesListActivityModel

@Route(path = "/control_center/activities/CarRecordDeviceListActivity")
class CarRecordDeviceListActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Activity-scoped through viewModels, so the same instance outlives configuration changes and
     * the title LiveData keeps its last value.
     */
    private val viewModel by viewModels<AddDevicesListActivityModel>()

    /**
     * Null until onInitView inflates it; every use below goes through safe calls because of that.
     */
    private var binding: ActivityCarRecordDeviceListBinding? = null

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_car_record_device_list

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityCarRecordDeviceListBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // BaseActivity hands in an empty bundle on a first start, so the restored fragment is
        // looked up instead; it keeps no add mode of its own, so that is set again.
        val restored = supportFragmentManager.findFragmentById(R.id.fl_content_fragment) as? AddDevicesListSecondFragment
        if (restored == null) {
            addFragment()
        } else {
            restored.setAddMode(true)
        }
        // Called on each onInitView, whether the fragment was just added or restored.
        viewModel.loadCategoryData()
    }

    override fun onEvent() {
        binding?.toolbarCarRecordDevices?.setBackClickListener { view: View? ->
            finish()
        }
        viewModel.getCurTitleWrap().liveData.observe(this) { title: String ->
            updateTitle(title)
        }
    }

    private fun updateTitle(title: String?) {
        // A null or empty title falls back to the add_devices_tit string.
        if(TextUtils.isEmpty(title)) {
            binding?.toolbarCarRecordDevices?.setTitle(resources.getString(R.string.add_devices_tit))
        } else {
            binding?.toolbarCarRecordDevices?.setTitle(title)
        }
    }

    /**
     * Each call adds another fragment to fl_content_fragment; commit() only schedules the
     * transaction, so the fragment is attached after this method returns.
     */
    fun addFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        val addFragment = AddDevicesListSecondFragment().apply {
            setAddMode(true)
        }
        beginTransaction.add(R.id.fl_content_fragment, addFragment)
        beginTransaction.commit()
    }

}
