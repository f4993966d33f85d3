/*
 * Shows the GPS satellite receiving status as a horizontal list and requests that status once the
 * view is built. onInitView inflates the binding, attaches an adapter backed by gpsInfoList, then
 * calls initData. initData sends the request tagged with httpTag. On success it turns the reply's
 * comma-separated index and value strings into GpsInfoBean entries, refreshes the list and sets
 * the title. onDestroy cancels any request still carrying the tag.
 */
package com.valvodex.carrecordsdk.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.carrecordsdk.bean.GpsInfoBean
import com.valvodex.carrecordsdk.bean.GpsStarState
import com.valvodex.carrecordsdk.databinding.ActivityGpsStarReceivingStatusBinding
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.ui.adapter.GpsInfoShowAdapter

/**
 *     desc   : gps收星状态
 */
@Route(path = "/sdk/carRecord/GpsStarReceivingStatusActivity")
class GpsStarReceivingStatusActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var gpsStarReceivingStatusViewBinding: ActivityGpsStarReceivingStatusBinding? = null

    /**
     * The same tag is passed with the request in initData and to cancelByTag in onDestroy, so the
     * two must stay equal for cancellation to reach the pending call.
     */
    private val httpTag = "gps_star_receiving_status_activity"

    private var adapter: GpsInfoShowAdapter? = null

    /**
     * The adapter holds this exact list instance, and onSuccess appends to it in place, so
     * reassigning the field would leave the adapter showing the old list.
     */
    private var gpsInfoList = mutableListOf<GpsInfoBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_gps_star_receiving_status
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun isNeedRegister(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        HttpUtils.cancelByTag(httpTag)
    }

    override fun onEvent() {
        gpsStarReceivingStatusViewBinding?.toolbar?.setLeftClickListener {
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        gpsStarReceivingStatusViewBinding = ActivityGpsStarReceivingStatusBinding.inflate(layoutInflater)
        gpsStarReceivingStatusViewBinding?.let {
            setContentView(it.root)
        }
        adapter = GpsInfoShowAdapter(gpsInfoList)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        gpsStarReceivingStatusViewBinding?.gpsStatusList?.layoutManager = linearLayoutManager
        gpsStarReceivingStatusViewBinding?.gpsStatusList?.adapter = adapter

        // Runs after the adapter is attached, so a successful reply always finds an adapter to
        // notify.
        initData()
    }

    /**
     * query gps star state
     */
    private fun initData() {
        RequestManager.getGpsStarState( object : HttpUtils.HttpCallBack<GpsStarState> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(response: GpsStarState) {
                val indexText = response.index
                val valueText = response.value
                if (!TextUtils.isEmpty(indexText) && !TextUtils.isEmpty(valueText)) {
                    val indexStringArray = indexText.split(",")
                    val valueStringArray = valueText.split(",")
                    // Pairs the two strings by position. For example, index "1,2" and value
                    // "30.5,28" give (1, 30.5f) and (2, 28.0f). Differing counts add nothing.
                    if (indexStringArray.isNotEmpty() && valueStringArray.isNotEmpty() && indexStringArray.size == valueStringArray.size) {
                        try {
                            for (index in indexStringArray.indices) {
                                gpsInfoList.add(GpsInfoBean(indexStringArray[index].toInt(), valueStringArray[index].toFloat()))
                            }
                            adapter?.notifyDataSetChanged()
                            gpsStarReceivingStatusViewBinding?.titleText?.text = resources?.getString(R.string.str_location_success)
                        } catch (e: Exception) {
                            Log.e("car_record_log", "query gps star state exception = ${e.message}")
                        }
                    }
                }
            }

            override fun onFail(msg: String) {

            }
        }, httpTag)
    }

}
