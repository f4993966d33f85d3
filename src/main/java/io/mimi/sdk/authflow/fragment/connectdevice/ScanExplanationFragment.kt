/*
 * Shows the landing prompt that comes before code scanning, inside the sheet hosted by
 * ConnectDeviceDialogFragment. onViewCreated reuses the shared header and close-button layouts,
 * hides the logo and subtitle, and centres the title text. The close button dismisses the whole
 * sheet, and the continue button asks the parent dialog to switch to the scan-code screen.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiFragmentConnectdeviceExplanationBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeCloseBtnGuidesBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeHeaderBinding
import io.mimi.sdk.authflow.fragment.ConnectDeviceDialogFragment
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.R as MimiUxR

internal class ScanExplanationFragment: Fragment(R.layout.mimi_fragment_connectdevice_explanation) {
    val binding by viewBinding(MimiFragmentConnectdeviceExplanationBinding::bind)
    companion object{
        fun create() = ScanExplanationFragment()
    }

    /**
     * Must be hosted as a child of ConnectDeviceDialogFragment, or this cast throws when either
     * button is clicked.
     */
    private fun getConnectDeviceDialog(): ConnectDeviceDialogFragment {
        return parentFragment as ConnectDeviceDialogFragment
    }

    private fun close() = getConnectDeviceDialog().dismissSheet()


    fun continueScan() {
        getConnectDeviceDialog().showScanCode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header is bound from the fragment's root, and the close button is then bound from
        // the header's root.
        val header = MimiIncludeHeaderBinding.bind(binding.root)
        val btnClose = MimiIncludeCloseBtnGuidesBinding.bind(header.root)
        btnClose.closeBtn.apply {
            setImageResource(MimiUxR.drawable.mimi_ic_close)
            // The click goes through UiUtils' throttled listener, as does the continue button
            // below.
            with(UiUtils) { setDefaultThrottledClick { close() } }
        }
        header.logoIv.isVisible = false
        header.subtitleTv.isVisible = false
        header.titleTv.setText(R.string.mimi_device_auth_tv_landing_prompt)
        header.titleTv.gravity = Gravity.CENTER
        with(UiUtils) { binding.continueBtn.setDefaultThrottledClick { continueScan() } }
    }
}
