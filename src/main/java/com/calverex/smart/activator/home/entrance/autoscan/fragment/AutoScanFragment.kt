/*
 * Binds the auto-scan header's views to the activity-scoped AutoScanViewModel. Once the view
 * exists, it observes the searching state to switch the status text. It then sets the search
 * entry's visibility from the host activity and asks the view model to start scanning. The host
 * activity can call refreshSearchEntryVisibility again when its own state changes.
 */
package com.calverex.smart.activator.home.entrance.autoscan.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.home.entrance.activity.ActivatorHomeActivity
import com.calverex.smart.activator.home.entrance.autoscan.enums.AutoSearchState
import com.calverex.smart.activator.home.entrance.autoscan.viewmodel.AutoScanViewModel

/**
 * The pairing home's auto-scan header: it starts the scan of nearby devices, shows how it goes,
 * and holds the inline category search entry when the home asks for it.
 */
class AutoScanFragment : Fragment(R.layout.activator_fragment_auto_scan) {

    /**
     * Scoped to the hosting activity, so the activity and its other fragments share this scan
     * state and device list.
     */
    private val viewModel: AutoScanViewModel by activityViewModels()

    /**
     * Held only between onViewCreated and onDestroyView, so no destroyed view is kept; while null,
     * refreshSearchEntryVisibility changes nothing.
     */
    private var tvSearch: TextView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvState = view.findViewById<TextView>(R.id.tv_scan_state)
        tvSearch = view.findViewById(R.id.tv_search)
        tvSearch?.setOnClickListener {
            (activity as? ActivatorHomeActivity)?.startCategorySearchForResult()
        }
        // Success shows the number of devices found so far, e.g. three found devices fill the
        // found text with 3; any other state shows the searching text.
        viewModel.searchingState.observe(viewLifecycleOwner) { state ->
            tvState.text = if (state is AutoSearchState.Success) {
                getString(R.string.activator_auto_scan_found, viewModel.getSearchedDeviceList().size)
            } else {
                getString(R.string.activator_auto_scan_searching)
            }
        }
        refreshSearchEntryVisibility()
        // startScan returns at once when auto scan is unsupported or already running, so
        // recreating the view starts no second scan.
        viewModel.startScan(requireActivity())
    }

    override fun onDestroyView() {
        tvSearch = null
        super.onDestroyView()
    }

    fun refreshSearchEntryVisibility() {
        // A host that is not ActivatorHomeActivity gives null, and null == true is false, so the
        // entry is hidden.
        val show = (activity as? ActivatorHomeActivity)?.shouldShowAutoScanInlineSearch() == true
        tvSearch?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
