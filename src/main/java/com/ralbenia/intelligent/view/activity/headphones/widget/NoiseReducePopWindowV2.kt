/*
 * Shows a bottom popup that lists noise-control types through NoiseTypeListAdapter. It writes the
 * user's choice into the shared noiseParameterBean and then calls onNoiseParamsChange. The type
 * list, slider thresholds and enabled state can be set at any time; they are kept in fields and
 * pushed to the adapter once onCreate has bound the layout and built the list.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView
import com.base.module_common.manager.DeviceManager
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.PopwindowNoiseReduceSettingBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.NoiseTypeListAdapter
import com.ralbenia.intelligent.view.activity.headphones.bean.NoiseParameterBean
import com.ralbenia.intelligent.view.activity.headphones.bean.NoiseTypeBean
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.lxj.xpopup.XPopup

class NoiseReducePopWindowV2(
    context:Context,
    var noiseParameterBean: NoiseParameterBean,
    var dataList: List<NoiseTypeBean>?,
    var onNoiseParamsChange: (() -> Unit)?
) : ValvodexBottomPopupView(context) {

    private var binding: PopwindowNoiseReduceSettingBinding? = null
    private var minThreshold: Int? = null
    private var maxThreshold: Int? = null
    /**
     * Defaults to false, and onCreate applies it in every case, so the list starts disabled unless
     * setEnabledState(true) was called first.
     */
    private var enabled = false

    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)

    }

    private fun initView() {
        binding?.imgClose?.setOnClickListener {
            onCloseClick(it)
        }
        setupRecyclerView()
    }

    fun setNoiseDataList(datas: List<NoiseTypeBean>?) {
        // Null or empty lists are ignored and the previous list is kept. Before onCreate the list
        // is only stored, and setupRecyclerView later uses it as the adapter's data.
        if (!datas.isNullOrEmpty()) {
            dataList = datas
            Debug.logDebug(" NoiseReducePopWindowV2 mViewBinding is null ${binding == null}", Debug.pageLabelTwo)
            binding?.let { v ->
                (v.rvNoiseType.adapter as? NoiseTypeListAdapter)?.let {
                    Debug.logDebug(" NoiseReducePopWindowV2 setList size = ${datas.size}", Debug.pageLabelTwo)
                    it.setList(datas)
                }
            }
        }
    }

    fun setupRecyclerView() {
        binding?.apply {
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rvNoiseType.layoutManager = layoutManager

            val adapter = NoiseTypeListAdapter(dataList)
            rvNoiseType.adapter = adapter

            val deviceModel = DeviceInfoModule.getInstance().currentDevice.model
            // Thresholds come from the current device model and are stored through
            // setSeekThreshold, so they replace any values set earlier; onCreate then reapplies
            // these same values.
            val noiseThreshold = DeviceManager.getNoiseThreshold(deviceModel)
            setSeekThreshold(noiseThreshold.first, noiseThreshold.second)
            adapter.setOnTypeSelect {
                val item = adapter.getItem(it)
                Debug.logDebug(" NoiseReducePopWindowV2 same select item", Debug.pageLabelTwo)
                // Selecting the mode that is already current sends nothing.
                if (noiseParameterBean.noiseMode == item.mode) {
                    return@setOnTypeSelect
                }
                noiseParameterBean.noiseMode = item.mode
                // Restore the saved reduction level when a reduction mode is chosen
                if ((noiseParameterBean.noiseMode) in 1..10) {
                    // Example: choosing mode 3 while noiseLevel is 6 stores mode 6. If the new
                    // mode or the saved level lies outside 1 to 10, the chosen mode is kept.
                    if ((noiseParameterBean.noiseLevel) in 1..10) {
                        noiseParameterBean.noiseMode = noiseParameterBean.noiseLevel
                    }
                }
                onNoiseParamsChange?.invoke()
            }

            adapter.setOnLevelChange {
                val item = adapter.getItem(it)
                if (noiseParameterBean.noiseMode == item.mode) {
                    return@setOnLevelChange
                }
                // A level change stores the item's mode as both mode and level. For example, 4
                // gives noiseMode 4 and noiseLevel 4, which a later type selection restores.
                noiseParameterBean.noiseMode = item.mode
                noiseParameterBean.noiseLevel = item.mode
                onNoiseParamsChange?.invoke()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_noise_reduce_setting
    }

    override fun onCreate() {
        binding = PopwindowNoiseReduceSettingBinding.bind(bottomPopupContainer.getChildAt(0))
        initView()
        // Runs after initView because the parameter, thresholds and enabled state are all applied
        // to the adapter that initView creates.
        applyNoiseParameter()
        if (maxThreshold != null && minThreshold != null) {
            setSeekThreshold(minThreshold!!, maxThreshold!!)
        }
        setEnabledState(enabled)
    }

    fun showPopup() {
        show()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    fun isPopupShowing(): Boolean {
        return isShow
    }
    fun setSeekThreshold(min: Int, max: Int) {
        // Cached so that onCreate can apply the values when this is called before the adapter
        // exists.
        minThreshold = min
        maxThreshold = max
        val rvAdapter = binding?.rvNoiseType?.adapter as? NoiseTypeListAdapter
        rvAdapter?.setSeekThreshold(min, max)
    }

    fun setEnabledState(isEnable: Boolean) {
        enabled = isEnable
        binding?.tvTitle?.isEnabled = isEnable

        (binding?.rvNoiseType?.adapter as? NoiseTypeListAdapter)?.setEnable(isEnable)
    }
    fun applyNoiseParameter() {
        (binding?.rvNoiseType?.adapter as? NoiseTypeListAdapter)?.setNoiseParameter(noiseParameterBean)
    }

}
