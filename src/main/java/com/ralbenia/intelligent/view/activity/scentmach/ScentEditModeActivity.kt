/*
 * Lets the user view and edit one scent machine mode: its name and three seek-bar settings for
 * concentration, duration and interval. The mode arrives as a ScentModeWrap intent extra and is
 * held in the view model's modeBean. The seek-bar listeners write straight into modeBean, and
 * refreshUi reads it back whenever the view model's mode LiveData emits. System modes (type 0) can
 * be reset from the reloaded mode list, while custom modes (type 1) can be renamed and deleted.
 * Saving shows a progress dialog that the setParams success or error observer closes; on success
 * the modes are saved through the view model and the screen finishes.
 */
package com.ralbenia.intelligent.view.activity.scentmach

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.ralbenia.intelligent.view.adapter.ScentModeWrap
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ScentEditModeViewModel
import com.flyco.roundview.RoundTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Route(
    path = "/control_center/activities/ScentEditModeActivity",
    name = "附近设备列表",
    extras = 2
)
class ScentEditModeActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Holds modeBean, the one mode being edited, which the listeners and refreshUi both use;
     * viewModels() scopes it to this activity.
     */
    private val viewModel: ScentEditModeViewModel by viewModels()

    /**
     * View references bound by findViewById in onInitView. onEvent and refreshUi read them, so
     * touching any before binding throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: ComToolBar
    private lateinit var scentModeContainer: LinearLayout
    private lateinit var nameTitle: TextView
    private lateinit var nameInput: EditText
    private lateinit var resetIcon: ImageView
    private lateinit var resetText: TextView
    private lateinit var resetGroup: Group
    private lateinit var concentrationIcon: ImageView
    private lateinit var concentrationTitle: TextView
    private lateinit var concentrationValue: TextView
    private lateinit var concentrationSeekBar: RangeSeekBar
    private lateinit var durationIcon: ImageView
    private lateinit var durationTitle: TextView
    private lateinit var durationValue: TextView
    private lateinit var durationSeekBar: RangeSeekBar
    private lateinit var intervalIcon: ImageView
    private lateinit var intervalTitle: TextView
    private lateinit var intervalValue: TextView
    private lateinit var intervalSeekBar: RangeSeekBar
    private lateinit var saveSysModeButton: RoundTextView
    private lateinit var deleteModeButton: RoundTextView
    private lateinit var saveModeButton: RoundTextView

    override fun getLayoutId(): Int = R.layout.activity_scent_edit_mode

    override fun getView(): BaseView<Any>? = null

    override fun onEvent() {
        toolbar.setBackClickListener {
            finish()
        }

        // User drags are clamped to at least 1, converted by transformScentDouble with true and
        // stored as fragrant. The label is refreshed on every change, whether from the user or
        // not, from the stored value, so it shows the converted value rather than the raw slider
        // position.
        durationSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                if(isFromUser) {
                    // A drag below 1 snaps the thumb back to 1. The coerceAtLeast below also makes
                    // the stored value start from 1, e.g. 0.4 rounds to 0 and is raised to 1.
                    if(leftValue < 1f) {
                        durationSeekBar.setProgress(1f)
                    }

                    val fragrant = ScentMachUtils.transformScentDouble(leftValue.roundToInt().coerceAtLeast(1).toDouble(), true)
                    viewModel.modeBean?.scentMachModeDTO?.fragrant = fragrant
                }

                // If modeBean or its DTO is null, the label reads just "s" and the tag becomes
                // null.
                durationValue.text = "${viewModel.modeBean?.scentMachModeDTO?.fragrant ?: ""}s"
                durationValue.tag = viewModel.modeBean?.scentMachModeDTO?.fragrant
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }
        })

        // Same pattern as the duration bar, but the integer transform fills density and the label
        // ends in a percent sign.
        concentrationSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                if(isFromUser) {
                    if(leftValue < 1f) {
                        concentrationSeekBar.setProgress(1f)
                    }

                    // roundToInt rounds ties upward, e.g. 3.5 becomes 4 before the transform.
                    val density = ScentMachUtils.transformScentInt(leftValue.roundToInt().coerceAtLeast(1), true)
                    viewModel.modeBean?.scentMachModeDTO?.density = density
                }

                concentrationValue.text = "${viewModel.modeBean?.scentMachModeDTO?.density ?: ""}%"
                concentrationValue.tag = viewModel.modeBean?.scentMachModeDTO?.density
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }
        })

        intervalSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                if(isFromUser) {
                    if(leftValue < 1f) {
                        intervalSeekBar.setProgress(1f)
                    }

                    // Unlike the other two bars this truncates with toInt, so a position of 2.7
                    // becomes 2 here where roundToInt would give 3.
                    val interval = ScentMachUtils.transformScentLevel(leftValue.toInt().coerceAtLeast(1), true)
                    viewModel.modeBean?.scentMachModeDTO?.interval = interval
                }

                intervalValue.text = "${viewModel.modeBean?.scentMachModeDTO?.interval ?: ""}min"
                intervalValue.tag = viewModel.modeBean?.scentMachModeDTO?.interval
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }
        })

        // Each emission rebuilds the whole screen from modeBean: buttons, name field and all three
        // bars.
        viewModel.getModeBeanLive().observe(this) {
            refreshUi()
        }

        nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Only a save button that is currently visible is updated. It is enabled with c_FD6906
            // when the trimmed name is non-empty, and disabled with c_E0E0E0 otherwise, so a name
            // of only spaces cannot be saved.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(saveModeButton.visibility == View.VISIBLE) {
                    saveModeButton.isEnabled = !TextUtils.isEmpty(s.toString().trim())
                    saveModeButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(if(!TextUtils.isEmpty(s.toString().trim())) {
                        R.color.c_FD6906
                    } else {
                        R.color.c_E0E0E0
                    }))
                }

                if(saveSysModeButton.visibility == View.VISIBLE) {
                    saveSysModeButton.isEnabled = !TextUtils.isEmpty(s.toString().trim())
                    saveSysModeButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(if(!TextUtils.isEmpty(s.toString().trim())) {
                        R.color.c_FD6906
                    } else {
                        R.color.c_E0E0E0
                    }))
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Both save buttons behave the same: show the progress dialog and pass the trimmed name to
        // saveModeName. The setParams observers below close the dialog.
        saveModeButton.setTriggerClick {
            showDialog()
            viewModel.saveModeName(nameInput.text.trim().toString())
        }

        saveSysModeButton.setTriggerClick {
            showDialog()
            viewModel.saveModeName(nameInput.text.trim().toString())
        }

        deleteModeButton.setTriggerClick {
            showDeleteDialog()
        }

        // On success, saveScentModes is called before finish. An error only closes the dialog and
        // leaves the user on this screen with their edits.
        viewModel.controlRequest.setParamsSuccess.observe(this) {
            dismissDialog()
            viewModel.saveScentModes()
            finish()
        }

        viewModel.controlRequest.setParamsError.observe(this) {
            dismissDialog()
        }

        // Reset reloads the mode list through controlRequest. The scentModes observer below
        // applies the match and closes the dialog.
        resetGroup.setOnClickForReferencedIds {
            showDialog()
            viewModel.controlRequest.loadScentModes()
        }

        viewModel.controlRequest.scentModes.observe(this) {
            // If no mode is being edited, a new ScentModeWrap with type 0 and a default
            // ScentMachModeDTO is used, so the id match compares against that DTO's default id.
            val bean: ScentModeWrap = viewModel.modeBean ?: ScentModeWrap(0, ScentMachModeDTO())
            if(!it.isNullOrEmpty()) {
                // Matches by DTO id. With no match, or an empty or null list, the bean keeps its
                // current values.
                val mode = it.firstOrNull {  item ->
                    item.id == bean.scentMachModeDTO?.id
                }

                // A match copies name, density, fragrant and interval only, so id and type stay as
                // they were.
                if(mode != null) {
                    // 只替换状态信息，保留 type
                    bean.scentMachModeDTO?.modeName = mode.modeName
                    bean.scentMachModeDTO?.density = mode.density
                    bean.scentMachModeDTO?.fragrant = mode.fragrant
                    bean.scentMachModeDTO?.interval = mode.interval
                }
            }

            // The bean is written back and the dialog closed whether or not a match was found.
            viewModel.modeBean = bean
            dismissDialog()
        }

        // A failed reload only closes the dialog and keeps the current values.
        viewModel.controlRequest.scentModesError.observe(this) {
            dismissDialog()
        }

        // Runs after every listener and observer above has been registered.
        loadInitialData()
    }

    private fun refreshUi() {
        Log.e("refresh", "refreshUI")

        // type 0: system mode, type 1: custom mode
        when (viewModel.modeBean?.type) {
            0 -> {
                resetGroup.visibility = View.VISIBLE
                saveSysModeButton.visibility = View.VISIBLE
                saveModeButton.visibility = View.GONE
                deleteModeButton.visibility = View.GONE
                nameInput.isEnabled = false
            }
            1 -> {
                resetGroup.visibility = View.GONE
                saveSysModeButton.visibility = View.GONE
                saveModeButton.visibility = View.VISIBLE
                deleteModeButton.visibility = View.VISIBLE
                nameInput.isEnabled = true
            }
        }

        // Repeats the reset rule so that any type other than 0, including null or an unknown
        // value, hides the reset row. The when above changes nothing for such types.
        resetGroup.visibility = if(viewModel.modeBean?.type == 0) View.VISIBLE else View.GONE
        // Set after the button visibilities so that the TextWatcher, which setText triggers,
        // updates whichever save button is now shown.
        nameInput.setText(viewModel.modeBean?.scentMachModeDTO?.modeName ?: "")
        // Missing values fall back to 0.3 for fragrant, 10 for density and 1 for interval. Each is
        // converted with the false flag, where the listeners pass true, before becoming slider
        // progress.
        durationSeekBar.setProgress(ScentMachUtils.transformScentDouble(viewModel.modeBean?.scentMachModeDTO?.fragrant ?: 0.3, false).toFloat())
        concentrationSeekBar.setProgress(ScentMachUtils.transformScentInt(viewModel.modeBean?.scentMachModeDTO?.density ?: 10, false).toFloat())
        // Interval is raised to at least 1 before conversion, so a stored 0 or negative value
        // displays as if it were 1.
        intervalSeekBar.setProgress(ScentMachUtils.transformScentLevel(viewModel.modeBean?.scentMachModeDTO?.interval?.coerceAtLeast(1) ?: 1, false).toFloat())
    }

    /**
     * Confirmation popup. The left (str_no) button does nothing, and the right (str_yes) button
     * shows the progress dialog and calls deleteMode on the main dispatcher.
     */
    private fun showDeleteDialog() {
        PopWindowUtils.showContentWithTwoBtns(this, resources.getString(R.string.str_no), resources.getString(R.string.str_yes),
            getString(R.string.str_is_delete),
            object : ContentWithBtnPopWindow.TwoBtnClickListener{
                override fun onLeftBtnClick() {

                }

                override fun onRightBtnClick() {
                    lifecycleScope.launch(Dispatchers.Main){
                        showDialog()
                        viewModel.deleteMode()
                    }
                }
            })
    }

    /**
     * When present, the extra must be a ScentModeWrap, otherwise the cast throws
     * ClassCastException. Without the extra, modeBean is left as it was.
     */
    private fun loadInitialData() {
        val mode = intent?.getSerializableExtra("scent_mode_key")
        if(mode != null) {
            viewModel.modeBean = mode as ScentModeWrap
        }

        // Also records the current device from DeviceInfoModule in the view model.
        viewModel.deviceDto = DeviceInfoModule.getInstance().currentDevice
    }

    /**
     * Binds every view field; this must happen before onEvent or refreshUi use them.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        scentModeContainer = findViewById(R.id.ll_scent_mode_container)
        nameTitle = findViewById(R.id.tv_name_title_scent)
        nameInput = findViewById(R.id.et_name_value_scent)
        resetIcon = findViewById(R.id.iv_reset_scent)
        resetText = findViewById(R.id.tv_reset_scent)
        resetGroup = findViewById(R.id.group_reset)
        concentrationIcon = findViewById(R.id.iv_scent_concentration)
        concentrationTitle = findViewById(R.id.tv_scent_concentration_title)
        concentrationValue = findViewById(R.id.tv_scent_concentration_value)
        concentrationSeekBar = findViewById(R.id.sb_scent_concentration_value)
        durationIcon = findViewById(R.id.iv_scent_duration)
        durationTitle = findViewById(R.id.tv_scent_duration_title)
        durationValue = findViewById(R.id.tv_scent_duration_value)
        durationSeekBar = findViewById(R.id.sb_scent_duration_value)
        intervalIcon = findViewById(R.id.iv_scent_interval)
        intervalTitle = findViewById(R.id.tv_scent_interval_title)
        intervalValue = findViewById(R.id.tv_scent_interval_value)
        intervalSeekBar = findViewById(R.id.sb_scent_interval_value)
        saveSysModeButton = findViewById(R.id.rtv_save_sys_mode)
        deleteModeButton = findViewById(R.id.rtv_delete_mode)
        saveModeButton = findViewById(R.id.rtv_save_mode)

        // Mirror the seek bars for right-to-left layouts
        if(AppState.isRtl()) {
            concentrationSeekBar.scaleX = -1f
            durationSeekBar.scaleX = -1f
            intervalSeekBar.scaleX = -1f
        }
    }
}
