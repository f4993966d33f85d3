/*
 * Lets the user set or clear a custom JSSDK URL and version pair held in the shared ViewModel. The
 * two input fields are filled from the ViewModel's LiveData when the panel opens. The confirm
 * button checks that both fields are non-empty before posting them, while the relabelled negative
 * button posts nulls for both to clear them.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.databinding.DtoolsLayoutJssdkBinding

/**
 * 设置小程序jssdk的url和版本号
 */
internal class DToolsJSSDKFragment : DToolsBaseFragment() {

    /**
     * Valid only between getContentView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: DtoolsLayoutJssdkBinding? = null
    private val binding
        get() = _binding!!

    override fun getContentView(parent: ViewGroup): View {
        _binding =
            DtoolsLayoutJssdkBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    override fun getNegativeButtonText(): String {
        return getString(R.string.dtools_miniapp_clear)
    }

    override fun onNegativeClick(): Boolean {
        // The base hook always returns true, so its result is ignored here.
        super.onNegativeClick()
        // Passing null for both values clears the stored pair; the dialog then closes because this
        // returns true.
        viewModel.postJssdkInfo(null, null);
        ToastUtils.show(R.string.dtools_miniapp_clear_ok)
        return true
    }

    override fun onPositiveClick(): Boolean {
        val jssdkUrl = binding.edtMiniappDtoolsJssdk.text.toString();
        val jssdkVersion = binding.edtMiniappDtoolsJssdkversion.text.toString();
        // The URL is checked first, so when both fields are empty only the URL tip appears;
        // returning false keeps the dialog open for correction.
        if (TextUtils.isEmpty(jssdkUrl)) {
            ToastUtils.show(R.string.dtools_miniapp_jssdk_url_null_tips)
            return false
        }
        if (TextUtils.isEmpty(jssdkVersion)) {
            ToastUtils.show(R.string.dtools_miniapp_jssdkversion_null_tips)
            return false
        }
        viewModel.postJssdkInfo(jssdkUrl, jssdkVersion);
        return true
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission overwrites the field, so the stored values appear when the panel opens,
        // and any text the user has typed is replaced when a new value arrives.
        viewModel.jssdkUrlLD.observe(this) {
            binding.edtMiniappDtoolsJssdk.setText(it)
        }
        viewModel.jssdkVersionLD.observe(this) {
            binding.edtMiniappDtoolsJssdkversion.setText(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
