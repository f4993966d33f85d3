/*
 * Lets the user name a new scent mode, set its concentration, duration and interval on three seek
 * bars, and submit it through ScentAddModeViewModel. Each seek bar listener turns the bar position
 * into a display value with ScentMachUtils, shows it with a unit and stores it in the value view's
 * tag. The add button reads those tags back, so the tags are the state shared between the
 * listeners and the submit step. onEvent registers every listener before applyDefaultValues moves
 * the bars, and the view model's success and error streams close the progress dialog that
 * submitting opens.
 */
package com.ralbenia.intelligent.view.activity.scentmach

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.ralbenia.intelligent.view.viewmodel.ScentAddModeViewModel
import com.flyco.roundview.RoundTextView
import com.lihang.ShadowLayout
import com.nex3z.flowlayout.FlowLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Route(path = "/control_center/activities/ScentAddModeActivity", name = "附近设备列表", extras = 2)
class ScentAddModeActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var mToolbar: ComToolBar

    private lateinit var mScentModeContainer: LinearLayout

    private lateinit var mNameTitle: TextView

    private lateinit var mNameValue: EditText

    private lateinit var mMainLayout: ConstraintLayout

    private lateinit var mConcentrationIconView: ImageView

    private lateinit var mConcentrationTitleView: TextView

    private lateinit var mConcentrationValueView: TextView

    private lateinit var mConcentrationSeekBar: RangeSeekBar


    private lateinit var mDurationIconView: ImageView

    private lateinit var mDurationTitleView: TextView

    private lateinit var mDurationValueView: TextView

    private lateinit var mDurationSeekBar: RangeSeekBar


    private lateinit var mIntervalIconView: ImageView

    private lateinit var mIntervalTitleView: TextView

    private lateinit var mIntervalValueView: TextView

    private lateinit var mIntervalSeekBar: RangeSeekBar

    private lateinit var mHoldView: View

    private lateinit var mRecommendLayout: ShadowLayout

    private lateinit var mFlowLayout: FlowLayout

    private lateinit var mAddModeButton: RoundTextView


    /**
     * Scoped to this activity; it carries the device and the request whose results are observed in
     * onEvent.
     */
    private val viewModel: ScentAddModeViewModel by viewModels<ScentAddModeViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_scent_add_mode
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        mToolbar = findViewById(R.id.toolbar)
        mScentModeContainer = findViewById(R.id.ll_scent_mode_container)
        mNameTitle = findViewById(R.id.tv_name_title_scent)
        mNameValue = findViewById(R.id.tv_name_value_scent)
        mMainLayout = findViewById(R.id.cl_main)
        mConcentrationIconView = findViewById(R.id.iv_scent_concentration)
        mConcentrationTitleView = findViewById(R.id.tv_scent_concentration_title)
        mConcentrationValueView = findViewById(R.id.tv_scent_concentration_value)
        mConcentrationSeekBar = findViewById(R.id.sb_scent_concentration_value)

        mDurationIconView = findViewById(R.id.iv_scent_duration)
        mDurationTitleView = findViewById(R.id.tv_scent_duration_title)
        mDurationValueView = findViewById(R.id.tv_scent_duration_value)
        mDurationSeekBar = findViewById(R.id.sb_scent_duration_value)

        mIntervalIconView = findViewById(R.id.iv_scent_interval)
        mIntervalTitleView = findViewById(R.id.tv_scent_interval_title)
        mIntervalValueView = findViewById(R.id.tv_scent_interval_value)
        mIntervalSeekBar = findViewById(R.id.sb_scent_interval_value)

        mHoldView = findViewById(R.id.view_hold)
        mRecommendLayout = findViewById(R.id.sl_recommend)
        mFlowLayout = findViewById(R.id.flow)
        mAddModeButton = findViewById(R.id.rtv_add_mode)

        // Mirror the seek bars for right-to-left layouts
        if (AppState.isRtl()) {
            mConcentrationSeekBar.scaleX = -1f
            mDurationSeekBar.scaleX = -1f
            mIntervalSeekBar.scaleX = -1f
        }
    }

    /**
     * Converts stored values into bar positions (false flag) and leaves a bar where it is when its
     * value is out of range. Density and duration must be positive. Interval accepts 0 but raises
     * it to 1 before conversion, so 0 and 1 give the same position, and any negative interval is
     * skipped.
     */
    fun setSeekBarValues(density: Int, scentDuration: Double, scentInterval: Int) {
        if (density > 0) {
            mConcentrationSeekBar.setProgress(ScentMachUtils.transformScentInt(density, false).toFloat())
        }
        if (scentDuration > 0) {
            mDurationSeekBar.setProgress(ScentMachUtils.transformScentDouble(scentDuration, false).toFloat())
        }
        if(scentInterval >= 0) {
            mIntervalSeekBar.setProgress(ScentMachUtils.transformScentLevel(scentInterval.coerceAtLeast(1), false).toFloat())
        }
    }

    /**
     * Supplies the starting values and copies the current device from DeviceInfoModule into the
     * view model before any submit can happen.
     */
    private fun applyDefaultValues() {
        setSeekBarValues(50, 0.3, 3)

        viewModel.deviceDto = DeviceInfoModule.getInstance().currentDevice
    }

    override fun onEvent() {
        mToolbar.setBackClickListener { finish() }

        mDurationSeekBar.setOnRangeChangedListener(object: OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Positions below 1 are pushed back to 1. The label for this callback is
                // computed from the incoming leftValue, raised to 1.
                if (leftValue < 1f) {
                    mDurationSeekBar.setProgress(1f)
                }
                // Rounds to the nearest step, so 0.4 becomes 0 and then 1. The tag holds a Double,
                // which the submit step reads back as Double?.
                val value = ScentMachUtils.transformScentDouble(leftValue.roundToInt().coerceAtLeast(1).toDouble(), true)
                mDurationValueView.text = "${value}s"
                mDurationValueView.tag = value
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

        })

        // Same clamping as the duration bar, but the result is an Int percentage.
        mConcentrationSeekBar.setOnRangeChangedListener(object: OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                if (leftValue < 1f) {
                    mConcentrationSeekBar.setProgress(1f)
                }
                val value = ScentMachUtils.transformScentInt(leftValue.roundToInt().coerceAtLeast(1), true)
                mConcentrationValueView.text = "${value}%"
                // Read back at submit with an Int? cast, so it must stay an Int.
                mConcentrationValueView.tag = value
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

        })

        mIntervalSeekBar.setOnRangeChangedListener(object: OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                if (leftValue < 1f) {
                    mIntervalSeekBar.setProgress(1f)
                }
                // Unlike the other two bars, this one truncates instead of rounding, so 2.9 gives
                // level 2 rather than 3.
                val value = ScentMachUtils.transformScentLevel(leftValue.toInt().coerceAtLeast(1), true)
                mIntervalValueView.text = "${value}min"
                // Holds the converted Int minutes that the submit step reads with an Int? cast.
                mIntervalValueView.tag = value
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

        })

        mNameValue.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming means a name of only spaces leaves the button disabled. The colour on
                // the next line uses the same test, so the look always matches the enabled state.
                mAddModeButton.isEnabled = !TextUtils.isEmpty(s.toString().trim())
                mAddModeButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (TextUtils.isEmpty(s.toString().trim())) R.color.c_FFD1B3 else R.color.c_FD6906))
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        mAddModeButton.setTriggerClick {
            // showDialog runs before the request is sent. Only the setParamsSuccess and
            // setParamsError observers below dismiss the dialog, so each request must end in one
            // of them.
            lifecycleScope.launch(Dispatchers.Main) {
                showDialog()
                val modeName = mNameValue.text.trim().toString()
                // If a tag was never set by its listener, the cast yields null and the view model
                // receives null for that field.
                val concentrationValue = mConcentrationValueView.tag as Int?
                val durationValue = mDurationValueView.tag as Double?
                val intervalValue = mIntervalValueView.tag as Int?

                viewModel.addNewMode(modeName, concentrationValue, durationValue, intervalValue)
            }
        }

        // Saves the modes before finishing, so the save starts while the view model is still in
        // use by this activity.
        viewModel.controlRequest.setParamsSuccess.observe(this) {
            dismissDialog()
            viewModel.saveScentModes()
            finish()
        }

        // On failure the screen stays open with its inputs intact, so the user can tap add again.
        viewModel.controlRequest.setParamsError.observe(this) {
            dismissDialog()
        }

        // Runs last, so the listeners above are already attached when the default bar positions
        // are applied.
        applyDefaultValues()
    }
}
