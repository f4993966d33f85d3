/*
 * Shows one scent mode for a scent machine, lets the user edit its name, concentration, duration
 * and interval, and saves, resets or deletes it through DScentEditModeViewModel. onInitView binds
 * the views, and onEvent wires the seek bars, name watcher and buttons before readIntentExtras
 * loads the mode, so every observer is registered before data arrives. The seek bars write
 * converted values straight into viewModel.modeBean's DTO, and refreshUI pushes that DTO back into
 * the widgets whenever modeBeanLiveData emits. Save, reset and delete each show a progress dialog,
 * and the controlRequest observers dismiss it on success or error.
 */
package com.ralbenia.intelligent.view.activity.doublescent

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.AppState
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.baseus.widget.seekbar.OnRangeChangedListener
import com.base.baseus.widget.seekbar.RangeSeekBar
import com.base.module_common.extension.setOnClickForReferencedIds
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.ScentMachModeDTO
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.ScentMachUtils
import com.ralbenia.intelligent.view.adapter.DScentModeWrap
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.DScentEditModeViewModel
import com.flyco.roundview.RoundTextView
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The extras value and route path are read by the ARouter navigation framework; the Chinese name
 * labels this screen as the double-scent edit page.
 */
@Route(path = "/control_center/activities/DoubleScentEditModeActivity", extras = 2, name = "双香编辑")
class DoubleScentModeEditActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * These lateinit views are bound in onInitView and read throughout onEvent and refreshUI, so
     * touching them before onInitView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: ComToolBar
    private lateinit var etNameValueScent: EditText
    private lateinit var groupReset: Group
    private lateinit var tvScentConcentrationValue: TextView
    private lateinit var sbScentConcentrationValue: RangeSeekBar
    private lateinit var tvScentDurationValue: TextView
    private lateinit var sbScentDurationValue: RangeSeekBar
    private lateinit var tvScentIntervalValue: TextView
    private lateinit var sbScentIntervalValue: RangeSeekBar
    private lateinit var rtvSaveSysMode: RoundTextView
    private lateinit var rtvDeleteMode: RoundTextView
    private lateinit var rtvSaveMode: RoundTextView
    override fun getLayoutId(): Int {
        return R.layout.activity_scent_edit_mode
    }

    /**
     * The view model holds the edited modeBean, the device and the controlRequest LiveData; it is
     * scoped to this activity, so it survives rotation while the views are rebound.
     */
    private val viewModel by viewModels<DScentEditModeViewModel>()

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        etNameValueScent = findViewById(R.id.et_name_value_scent)
        groupReset = findViewById(R.id.group_reset)
        tvScentConcentrationValue = findViewById(R.id.tv_scent_concentration_value)
        sbScentConcentrationValue = findViewById(R.id.sb_scent_concentration_value)
        tvScentDurationValue = findViewById(R.id.tv_scent_duration_value)
        sbScentDurationValue = findViewById(R.id.sb_scent_duration_value)
        tvScentIntervalValue = findViewById(R.id.tv_scent_interval_value)
        sbScentIntervalValue = findViewById(R.id.sb_scent_interval_value)
        rtvSaveSysMode = findViewById(R.id.rtv_save_sys_mode)
        rtvDeleteMode = findViewById(R.id.rtv_delete_mode)
        rtvSaveMode = findViewById(R.id.rtv_save_mode)

        // In right-to-left layouts each bar is mirrored horizontally so it fills from the start
        // side like the surrounding text.
        if (AppState.isRtl()) {
            sbScentConcentrationValue.scaleX = -1f
            sbScentDurationValue.scaleX = -1f
            sbScentIntervalValue.scaleX = -1f
        }
    }

    /**
     * No BaseView is supplied; all data flows through the view model's LiveData instead of a
     * presenter.
     */
    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener {
            finish()
        }


        sbScentDurationValue.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Only user drags write to the DTO; progress set from refreshUI leaves the stored
                // value untouched and only refreshes the label.
                if (isFromUser) {
                    // The bar is not allowed below 1: a drag to 0.4 snaps the bar back to 1.0, and
                    // roundToInt gives 0, which coerceAtLeast turns into 1 before conversion.
                    if (leftValue < 1.0f)
                        sbScentDurationValue.setProgress(1.0f)
                    val values =
                        ScentMachUtils.transformScentDouble(leftValue.roundToInt().coerceAtLeast(1).toDouble(), true)
                    viewModel.modeBean?.scentMachModeDTO?.fragrant = values
                }
                // The label and tag show the DTO value, not the raw bar position, so they show the
                // converted seconds; with no modeBean the label is just "s".
                tvScentDurationValue.text =
                    "${viewModel.modeBean?.scentMachModeDTO?.fragrant ?: ""}s"
                tvScentDurationValue.tag =
                    viewModel.modeBean?.scentMachModeDTO?.fragrant
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }
        })

        sbScentConcentrationValue.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Same flow as the duration bar, but through transformScentInt into density, shown
                // with a percent sign.
                if (isFromUser) {
                    if (leftValue < 1.0f)
                        sbScentConcentrationValue.setProgress(1.0f)
                    val values =
                        ScentMachUtils.transformScentInt(leftValue.roundToInt().coerceAtLeast(1), true)
                    viewModel.modeBean?.scentMachModeDTO?.density = values
                }
                tvScentConcentrationValue.text =
                    "${viewModel.modeBean?.scentMachModeDTO?.density ?: ""}%"
                tvScentConcentrationValue.tag =
                    viewModel.modeBean?.scentMachModeDTO?.density
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

        })

        sbScentIntervalValue.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Unlike the other two bars this one truncates with toInt instead of rounding, so
                // a bar value of 2.7 becomes 2 here while the other bars would give 3.
                if (isFromUser) {
                    if (leftValue < 1.0f)
                        sbScentIntervalValue.setProgress(1.0f)
                    val values =
                        ScentMachUtils.transformScentLevel(leftValue.toInt().coerceAtLeast(1), true)
                    viewModel.modeBean?.scentMachModeDTO?.interval = values
                }
                tvScentIntervalValue.text =
                    "${viewModel.modeBean?.scentMachModeDTO?.interval ?: ""}min"
                tvScentIntervalValue.tag =
                    viewModel.modeBean?.scentMachModeDTO?.interval
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

        })

        // Every emission rebuilds the whole form from modeBean, including resetting the name text,
        // which in turn re-runs the name watcher below.
        viewModel.modeBeanLiveData.observe(this) {
            refreshUI()
        }

        etNameValueScent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Only visible save buttons are touched, so refreshUI must set visibility before it
            // sets the name text; a name of only spaces counts as empty and greys the button out.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (rtvSaveMode.visibility == View.VISIBLE) {
                    rtvSaveMode.isEnabled = !TextUtils.isEmpty(s.toString().trim())
                    rtvSaveMode.delegate.setBackgroundColor(
                        if (!TextUtils.isEmpty(s.toString().trim())) ContextCompatUtils.getColor(
                            R.color.c_FD6906
                        ) else ContextCompatUtils.getColor(R.color.c_E0E0E0)
                    )
                }

                if (rtvSaveSysMode.visibility == View.VISIBLE) {
                    rtvSaveSysMode.isEnabled = !TextUtils.isEmpty(s.toString().trim())
                    rtvSaveSysMode.delegate.setBackgroundColor(
                        if (!TextUtils.isEmpty(s.toString().trim())) ContextCompatUtils.getColor(
                            R.color.c_FD6906
                        ) else ContextCompatUtils.getColor(R.color.c_E0E0E0)
                    )
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // The trimmed name is sent with renameMode; the dialog stays until setParamsSuccess or
        // setParamsError fires.
        rtvSaveMode.setTriggerClick {
            // 模式保存
            showDialog()
            viewModel.renameMode(etNameValueScent.text.trim().toString())
        }

        rtvSaveSysMode.setTriggerClick {// 系统模式保存
            showDialog()
            viewModel.renameMode(etNameValueScent.text.trim().toString())
        }

        rtvDeleteMode.setTriggerClick {
            showDeleteDialog()
        }

        // On success the edited modes are committed and the screen closes; on error the screen
        // stays open with the user's edits kept.
        viewModel.controlRequest.setParamsSuccess.observe(this) {
            dismissDialog()
            viewModel.commitScentModes()
            finish()
        }
        viewModel.controlRequest.setParamsError.observe(this) {
            dismissDialog()
        }

        // Reset reloads the modes from the device so a system mode can be restored to its stored
        // values.
        groupReset.setOnClickForReferencedIds { it ->
            showDialog()
            viewModel.controlRequest.loadScentModes()
        }

        // Falls back to an empty type 0 wrapper when no mode was passed in, then copies name,
        // density, fragrant and interval from the entry with the same id; an empty list or no
        // matching id leaves the values as they were, but the item is still assigned back and the
        // dialog dismissed.
        this.viewModel.controlRequest.scentModes.observe(this) { it ->
            var item = viewModel.modeBean
            item = item ?: DScentModeWrap(0, ScentMachModeDTO())
            if (!it.isNullOrEmpty()) {
                val findItem = it.find { it2 -> it2.id == item.scentMachModeDTO.id }
                if (findItem != null) {
                    item.scentMachModeDTO.modeName = findItem.modeName
                    item.scentMachModeDTO.density = findItem.density
                    item.scentMachModeDTO.fragrant = findItem.fragrant
                    item.scentMachModeDTO.interval = findItem.interval
                }
            }
            viewModel.modeBean = item
            dismissDialog()
        }
        this.viewModel.controlRequest.scentModesError.observe(this) {
            dismissDialog()
        }
        // Runs last so the observers above are already registered when modeBean is set.
        readIntentExtras()
    }

    /**
     * A missing "scent_mode_key" extra leaves modeBean unchanged, while an extra of another
     * serializable type makes the cast throw ClassCastException.
     */
    private fun readIntentExtras() {
        intent?.getSerializableExtra("scent_mode_key")?.let {
            viewModel.modeBean = it as DScentModeWrap?
        }
        viewModel.deviceDto = DeviceInfoModule.getInstance().currentDevice
    }

    private fun showDeleteDialog() {
        // The left button ("no") does nothing and only closes the window; the right button ("yes")
        // starts the delete.
        PopWindowUtils.showContentWithTwoBtns(
            this,
            resources.getString(com.ralbenia.intelligent.R.string.str_no),
            resources.getString(com.ralbenia.intelligent.R.string.str_yes),
            this@DoubleScentModeEditActivity.getString(com.ralbenia.intelligent.R.string.str_is_delete),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {

                }

                override fun onRightBtnClick() {
                    // The delete is launched in lifecycleScope on Dispatchers.IO, so it is
                    // cancelled if the activity is destroyed first.
                    lifecycleScope.launch(Dispatchers.IO) {
                        showDialog()
                        viewModel.deleteMode()
                    }
                }
            })
    }

    /**
     * Type 0 is a system mode (reset and system save shown, name locked) and type 1 a custom mode
     * (save and delete shown, name editable); any other type, or a null modeBean, leaves the
     * button visibility as it was.
     */
    private fun refreshUI() {
        Log.e("refresh", "refreshUI")
        // 重置按钮
        when (viewModel.modeBean?.type) {
            // 系统模式
            0 -> {
                groupReset.visibility = View.VISIBLE
                rtvSaveSysMode.visibility = View.VISIBLE
                rtvSaveMode.visibility = View.GONE
                rtvDeleteMode.visibility = View.GONE
                etNameValueScent.isEnabled = false
            }

            // 自定义模式
            1 -> {
                groupReset.visibility = View.GONE
                rtvSaveSysMode.visibility = View.GONE
                rtvSaveMode.visibility = View.VISIBLE
                rtvDeleteMode.visibility = View.VISIBLE
                etNameValueScent.isEnabled = true
            }

        }
        // This second assignment hides reset for every type except 0, including a null modeBean
        // that the when block above skips.
        groupReset.visibility =
            if (viewModel.modeBean?.type == 0) View.VISIBLE else View.GONE
        // 编辑名字
        etNameValueScent.setText(viewModel.modeBean?.scentMachModeDTO?.modeName ?: "")
        // 香薰时长
        val duration = viewModel.modeBean?.scentMachModeDTO?.fragrant ?: 0.3
        // With no DTO the defaults are 0.3 s duration, 10 concentration and interval 1; the
        // conversions here pass false, the reverse of the true the listeners pass when turning a
        // bar position into a stored value.
        sbScentDurationValue.setProgress(
            ScentMachUtils.transformScentDouble(
                duration,
                false
            ).toFloat()
        )
        // 香薰浓度
        val concentration = viewModel.modeBean?.scentMachModeDTO?.density ?: 10
        sbScentConcentrationValue.setProgress(
            ScentMachUtils.transformScentInt(
                concentration, false
            ).toFloat()
        )
        // 香薰间隔
        val interval = viewModel.modeBean?.scentMachModeDTO?.interval?.coerceAtLeast(1) ?: 1
        // The stored interval is raised to at least 1 before conversion, matching the minimum the
        // interval bar enforces on user drags.
        sbScentIntervalValue.setProgress(
            ScentMachUtils.transformScentLevel(
                interval, false
            ).toFloat()
        )
    }
}
