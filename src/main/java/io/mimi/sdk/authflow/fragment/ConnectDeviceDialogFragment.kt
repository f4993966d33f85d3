/*
 * Hosts a bottom sheet that swaps child screens in one container. It opens on the scan
 * explanation, showScanCode moves to the code scanner, and dismissSheet closes the sheet. Each
 * change replaces the current child instead of stacking it.
 */
package io.mimi.sdk.authflow.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import io.mimi.sdk.authflow.fragment.connectdevice.ScanCodeFragment
import io.mimi.sdk.authflow.fragment.connectdevice.ScanExplanationFragment
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.widget.BaseBottomSheetDialogFragment

class ConnectDeviceDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {

        fun newInstance(): ConnectDeviceDialogFragment {
            return ConnectDeviceDialogFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child manager already holds the restored screen, so the first
        // screen is added only on a fresh start.
        if (childFragmentManager.fragments.isEmpty()) {
            showFragment(ScanExplanationFragment.create())
        }
    }

    fun dismissSheet() {
        dismissAllowingStateLoss()
    }

    fun showFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.frameContainer, fragment)
        transaction.commit()
    }

    fun showScanCode() {
        showFragment(ScanCodeFragment.newInstance())
    }
}
