/*
 * Runs a developer-tools screen in which each button opens its own dialog fragment, and a shared
 * DToolsViewModel drives the check-mark icons beside each entry. onCreate must create the view
 * model before initData registers the LiveData observers, because those observers read it. The
 * clear-all button wipes the settings through the view model and then ends the whole process one
 * second later.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.databinding.ActivityMiniAppDtoolsBinding
import kotlin.system.exitProcess

class MiniAppDToolsActivity : AppCompatActivity() {

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate, so later
     * reads reuse the same views.
     */
    private val binding: ActivityMiniAppDtoolsBinding by lazy {
        ActivityMiniAppDtoolsBinding.inflate(layoutInflater)
    }

    /**
     * Assigned in onCreate before initData runs; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DToolsViewModel

    private fun initData() {
        viewModel.jssdkUrlLD.observe(this) {
            binding.ivJssdkSelected.visibility = if (!TextUtils.isEmpty(it)) View.VISIBLE else View.GONE
        }
        // Shows the indicator when at least one item has goPre == true, so a null flag counts as
        // false; a null or empty list, or one with no true flags, hides it.
        viewModel.preChangeListDataLD.observe(this) {
            var result = false
            if (null != it) {
                for (item in it) {
                    if (item.goPre == true) {
                        result = true
                        break
                    }
                }
            }
            binding.ivPreChangeSelected.visibility = if (result) View.VISIBLE else View.GONE
        }
        viewModel.settingSelectedLD.observe(this) {
            binding.ivSettingSelected.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.routerUrlStringLD.observe(this) {
            binding.ivLinkSelected.visibility = if (!TextUtils.isEmpty(it)) View.VISIBLE else View.GONE
        }
    }

    private fun showDialog(fragment: DialogFragment, tag: String) {
        fragment.show(supportFragmentManager, tag)
    }
    
    @SuppressLint("all")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        
        // The provider is keyed to this activity, so the same view model instance is returned
        // after a configuration change.
        viewModel = ViewModelProvider(this).get(DToolsViewModel::class.java)
        // The second argument is true only when the app is not in its dark theme.
        StatusBarUtil.setStatusBarModeAndColor(
            this,
            !MiniAppThemeUtil.isAppCurrentDark(),
            ContextCompat.getColor(
                    this,
                    R.color.dtools_miniapp_main_color,
            ),
        )
        // Each dialog is shown under its class name as the fragment tag.
        binding.dtoolsBtnJssdk.setOnClickListener {
            showDialog(DToolsJSSDKFragment(), "DToolsJSSDKFragment")
        }
        binding.dtoolsBtnChangePre.setOnClickListener {
            showDialog(DToolsPreChangeFragment(), "DToolsPreChangeFragment")
        }
        binding.dtoolsBtnScan.setOnClickListener {
        }
        binding.dtoolsBtnLink.setOnClickListener {
            showDialog(DToolsUrlRouterFragment(), "DToolsUrlRouterFragment")
        }
        binding.dtoolsBtnInfo.setOnClickListener {
            showDialog(DToolsInfoFragment(), "DToolsInfoFragment")
        }
        binding.dtoolsBtnSetting.setOnClickListener {
            showDialog(DToolsSettingFragment(), "DToolsSettingFragment")
        }
        binding.dtoolsBtnSmartApiTest.setOnClickListener {
            showDialog(DToolsSmartApiTestFragment(), "DToolsSmartApiTestFragment")
        }
        binding.dtoolsClearAllSetting.setOnClickListener {
            ToastUtils.show(R.string.dtools_miniapp_clear_all_toast)
            viewModel.clearAll()
            // The toast is posted first and the process exits 1000 ms later with status 0, which
            // ends every activity in it.
            Handler().postDelayed({
                exitProcess(0)
            }, 1000)
        }
        // Observers are registered last, once the view model exists; LiveData delivers each
        // current value when the activity becomes started.
        initData()
    }
}
