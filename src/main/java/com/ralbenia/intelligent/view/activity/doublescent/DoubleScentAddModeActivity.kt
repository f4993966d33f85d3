/*
 * Screen for creating a new scent preset from a typed name and three slider values: concentration,
 * duration and interval. onInitView binds the views, then onEvent registers the listeners,
 * observers and defaults. Each slider listener turns the bar position into a display value through
 * a ScentMachUtils transform with true, shows it with a unit and stores it in the label's tag.
 * setProgressValues does the reverse with false, turning a stored value into a bar position. On
 * click, the tags and the trimmed name go to the view model; a success callback commits the modes
 * and closes the screen, while an error callback only hides the dialog.
 */
package com.ralbenia.intelligent.view.activity.doublescent

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.AppState
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.seekbar.OnRangeChangedListener
import com.base.baseus.widget.seekbar.RangeSeekBar
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.ScentMachUtils
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.DScentAddModeViewModel
import com.flyco.roundview.RoundTextView
import com.nex3z.flowlayout.FlowLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * 新建预设页面
 */
@Route(
    path = "/control_center/activities/DoubleScentAddModeActivity",
    name = "双香添加",
    extras = 2
)
/**
 * The base model and presenter are generic placeholders; all device work goes through viewModel
 * instead.
 */
class DoubleScentAddModeActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel: DScentAddModeViewModel by viewModels()

    private lateinit var toolbar: ComToolBar
    private lateinit var nameEditText: EditText
    private lateinit var concentrationText: TextView
    private lateinit var concentrationBar: RangeSeekBar
    private lateinit var durationIcon: ImageView
    private lateinit var durationText: TextView
    private lateinit var durationBar: RangeSeekBar
    private lateinit var intervalText: TextView
    private lateinit var intervalBar: RangeSeekBar
    private lateinit var flowLayout: FlowLayout
    private lateinit var addModeButton: RoundTextView

    override fun getLayoutId(): Int = R.layout.activity_scent_add_mode

    override fun getView(): BaseView<Any>? = null

    //设置的默认值
    fun setProgressValues(_concentration: Int, _duration: Double, _interval: Int) {
        // Each value is applied only when it passes its own guard, so a zero or negative
        // concentration or duration leaves that bar where it is.
        if (_concentration > 0)
            concentrationBar.setProgress(
                ScentMachUtils.transformScentInt(
                    _concentration,
                    false
                ).toFloat()
            )

        if (_duration > 0.0)
            durationBar.setProgress(
                ScentMachUtils.transformScentDouble(
                    _duration,
                    false
                ).toFloat()
            )

        // Unlike the two checks above, an interval of 0 is accepted and raised to 1 before
        // conversion, so 0 and 1 give the same bar position.
        if (_interval >= 0)
            intervalBar.setProgress(
                ScentMachUtils.transformScentLevel(
                    _interval.coerceAtLeast(1),
                    false
                ).toFloat()
            )
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        //绑定控件
        toolbar = findViewById(R.id.toolbar)
        nameEditText = findViewById(R.id.tv_name_value_scent)
        concentrationText = findViewById(R.id.tv_scent_concentration_value)
        concentrationBar = findViewById(R.id.sb_scent_concentration_value)
        durationIcon = findViewById(R.id.iv_scent_duration)
        durationText = findViewById(R.id.tv_scent_duration_value)
        durationBar = findViewById(R.id.sb_scent_duration_value)
        intervalText = findViewById(R.id.tv_scent_interval_value)
        intervalBar = findViewById(R.id.sb_scent_interval_value)
        flowLayout = findViewById(R.id.flow)
        addModeButton = findViewById(R.id.rtv_add_mode)
        // In right-to-left layouts the bars are mirrored horizontally so they fill from the right.
        if (AppState.isRtl()) {
            concentrationBar.scaleX = -1f
            durationBar.scaleX = -1f
            intervalBar.scaleX = -1f
        }
    }

    private fun initDefaults() {
        // Starts from concentration 50, duration 0.3 and interval 3, and takes the device from the
        // shared DeviceInfoModule singleton for the view model.
        setProgressValues(50, 0.3, 3)
        viewModel.deviceDto = DeviceInfoModule.getInstance().currentDevice
    }

    override fun onEvent() {

        toolbar.setBackClickListener {
            finish()
        }
        durationBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // The bar is pushed back to 1 if dragged below it, and the value is also clamped
                // to at least 1 after rounding, so position 0.4 rounds to 0 and is raised to 1.
                if (leftValue < 1f) durationBar.setProgress(1f)
                val t = ScentMachUtils.transformScentDouble(leftValue.roundToInt().coerceAtLeast(1).toDouble(), true)
                durationText.text = "${t}s"
                // The tag keeps the unformatted Double that the click handler reads back; the text
                // only adds the seconds suffix.
                durationText.tag = t
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

        })

        concentrationBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                if (leftValue < 1f) concentrationBar.setProgress(1f)
                // Rounds to the nearest step, so a position of 2.6 becomes 3 before conversion.
                val t = ScentMachUtils.transformScentInt(leftValue.roundToInt().coerceAtLeast(1), true)
                concentrationText.text = "$t%"
                concentrationText.tag = t
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }
        })

        intervalBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                if (leftValue < 1f) intervalBar.setProgress(1f)
                // Truncates instead of rounding, unlike the other two bars, so a position of 2.9
                // becomes 2.
                val t = ScentMachUtils.transformScentLevel(leftValue.toInt().coerceAtLeast(1), true)
                intervalText.text = "${t}min"
                intervalText.tag = t
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }
        })
        // The save button tracks the name field on every edit.
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // A name of only spaces trims to empty, so it disables the button and gives it the
                // lighter colour; any visible character enables it with the stronger colour.
                addModeButton.isEnabled = !TextUtils.isEmpty(s.toString().trim())
                addModeButton.delegate.setBackgroundColor(
                    ContextCompatUtils.getColor(
                        if (!TextUtils.isEmpty(
                                s.toString().trim()
                            )
                        ) R.color.c_FD6906 else R.color.c_FFD1B3
                    )
                )
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        addModeButton.setTriggerClick {
            // Shows the progress dialog, then collects the current values and sends them to the
            // view model.
            lifecycleScope.launch(Dispatchers.IO) {
                showDialog()
                val modeName = nameEditText.text.trim().toString()
                // The casts are nullable, so a label whose listener has not yet run sends null for
                // that value to addNewMode.
                val concentration = concentrationText.tag as Int?
                val duration = durationText.tag as Double?
                val interval = intervalText.tag as Int?

                viewModel.addNewMode(modeName, concentration, duration, interval)
            }
        }

        // On success the dialog closes, the pending modes are committed through the view model and
        // the screen finishes, in that order.
        viewModel.controlRequest.setParamsSuccess.observe(this) {
            dismissDialog()
            viewModel.commitScentModes()
            finish()
        }

        // On failure only the dialog closes, so the user keeps the entered values and can try
        // again.
        viewModel.controlRequest.setParamsError.observe(this) {
            dismissDialog()
        }

        // Runs after every listener is registered, so that any callback fired by setting the
        // default positions updates the labels and tags.
        initDefaults()
    }
}
