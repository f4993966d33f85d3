/*
 * Lets the user choose Celsius or Fahrenheit for the current device. The choice is kept in a
 * per-device preference keyed "isCelsius", whose default comes from
 * LanguageUtils.isCelsiusDefault(). Tapping a row writes the preference and redraws both check
 * icons from the stored value. Leaving through the back view or the system back key sets
 * RESULT_OK, which the caller receives under request code 101.
 */
package com.ralbenia.intelligent.view.activity.bsgan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.extension.createDevicePreference
import com.base.baseus.utils.LanguageUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule

class TempUnitCheckActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    companion object {
        /**
         * The caller must handle request code 101 in its own onActivityResult to react to the
         * returned result.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, TempUnitCheckActivity::class.java)
            activity.startActivityForResult(intent, 101)
        }
    }

    /**
     * This is built when the activity object is constructed, so the device is read from
     * DeviceInfoModule at that moment, not when a row is tapped.
     */
    private val celsiusPref = createDevicePreference(DeviceInfoModule.getInstance().currentDevice,"isCelsius", LanguageUtils.isCelsiusDefault())
    /**
     * Every read or write of this property goes through celsiusPref, so assigning it stores the
     * value for the device.
     */
    private var _isCelius: Boolean by celsiusPref
    private fun isCelsius(): Boolean {
        return _isCelius
    }

    private fun setCelsius(celsius: Boolean) {
        _isCelius = celsius
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_temp_unit_check
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        bindClickListener(R.id.rl_celsius, ::checkCelsius)
        bindClickListener(R.id.rl_fahrenhiet, ::checkFahrenheit)
        // The icons are drawn from the stored preference, so reopening the screen shows the
        // earlier choice.
        updateCheckIcons(isCelsius())
        bindClickListener(R.id.back,::onBack)
    }

    override fun onEvent() {
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onBackPressed() {
        onBack()
    }

    private fun checkCelsius() {
        // Tapping the row that is already selected does nothing, so the preference is not written
        // again.
        if (isCelsius()) {
            return
        }

        setCelsius(true)
        updateCheckIcons(isCelsius())
    }

    private fun checkFahrenheit() {
        if (!isCelsius()) {
            return
        }

        setCelsius(false)
        updateCheckIcons(isCelsius())
    }

    private fun onBack() {
        // RESULT_OK is set whether or not the unit changed, so the caller has to read the
        // preference to see the choice.
        setResult(RESULT_OK)
        finish()
    }

    private fun updateCheckIcons(celsius: Boolean) {
        // The two icons are always opposite: if celsius is true, the Celsius row is selected and
        // the Fahrenheit row is not.
        findViewById<ImageView>(R.id.im_cb_celsius).setImageResource(if (celsius) R.mipmap.cb_selected_new else R.mipmap.cb_unselected_new)
        findViewById<ImageView>(R.id.im_cb_fahrenhiet).setImageResource(if (celsius) R.mipmap.cb_unselected_new else R.mipmap.cb_selected_new)
    }

    fun bindClickListener(viewId: Int, listener: () -> Unit) {
        // If the layout has no view with this id, findViewById returns null and no listener is
        // bound.
        findViewById<View>(viewId)?.setOnClickListener { listener() }
    }
}
