/*
 * Shows a dialog page for the router url kept in the shared view model. getContentView inflates
 * the input field, and onViewCreated fills it from routerUrlStringLD. The positive button stores
 * the text that was typed, and the negative button clears the stored url. The binding exists only
 * from getContentView until onDestroyView.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.databinding.DtoolsLayoutRouterUrlBinding

/**
 * 设置小程序的路由url：打开小程序时用它代替原来的url
 */
internal class DToolsUrlRouterFragment : DToolsBaseFragment() {

    private var _binding: DtoolsLayoutRouterUrlBinding? = null
    /**
     * This throws if it is read before getContentView or after onDestroyView, so use it only while
     * the view exists.
     */
    private val binding
        get() = _binding!!

    override fun getContentView(parent: ViewGroup): View {
        _binding =
            DtoolsLayoutRouterUrlBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    override fun getNegativeButtonText(): String {
        return getString(R.string.dtools_miniapp_clear)
    }

    /** The negative button clears the url, then closes the dialog. */
    override fun onNegativeClick(): Boolean {
        viewModel.postRouterUrl(null)
        ToastUtils.show(R.string.dtools_miniapp_clear_ok)
        return true
    }

    /** An empty field clears the url as well. */
    override fun onPositiveClick(): Boolean {
        val routerUrl = binding.dtoolsEdtInput.text?.toString()
        // Only null or "" clears the url; text made only of spaces is stored as it is.
        viewModel.postRouterUrl(if (routerUrl.isNullOrEmpty()) null else routerUrl)
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fill the field with the url held in the shared view model.
        viewModel.routerUrlStringLD.observe(this) {
            binding.dtoolsEdtInput.setText(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the destroyed view tree go; any binding read after this
        // throws.
        _binding = null
    }
}
