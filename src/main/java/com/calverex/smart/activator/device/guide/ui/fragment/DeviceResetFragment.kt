/*
 * Runs the reset guide's first page. The pairing modes the page's view model publishes become
 * radio buttons, and Next hands the chosen mode to that view model, which answers through live
 * data with loading, errors, a Bluetooth tip, a mode chooser or a token to go on with. The chosen
 * mode is also written to the activity-scoped view model the guide's pages share, which supplies
 * network, uuid and gateway id when the next step opens. While resumed, the page scans for nearby
 * devices and shows each one found in a pop dialog.
 */
package com.calverex.smart.activator.device.guide.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.calverex.smart.activator.core.kit.bean.ThingPidGuideInfoBean
import com.calverex.smart.activator.core.kit.builder.ThingActivatorScanBuilder
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.activator.device.guide.ui.activity.HotspotConnectActivity
import com.calverex.smart.activator.device.guide.viewmodel.ActivatorResetViewModel
import com.calverex.smart.activator.device.guide.viewmodel.DeviceResetViewModel
import com.calverex.smart.activator.ui.kit.adapter.DiscoverDeviceAdapter
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.dialog.DevicePopDialog
import com.calverex.smart.activator.ui.kit.route.RouterOperator
import com.calverex.smart.activator.ui.kit.widgets.DialogBleTip
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.widget.common.button.ThingCommonButton
import com.calverex.stencil.base.fragment.BaseFragment
import kotlinx.coroutines.launch

/**
 * The reset guide's first page: how to reset the device, the ways it pairs to choose from, and
 * Next, which checks what the chosen way needs and goes on. Devices found nearby meanwhile are
 * offered in a pop dialog.
 */
class DeviceResetFragment : BaseFragment() {

    private val viewModel by viewModels<DeviceResetViewModel>()
    private val activityViewModel by activityViewModels<ActivatorResetViewModel>()
    private var deviceDialog: DevicePopDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activator_fragment_device_reset, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handed the page's NavController before initConfigModeInfo runs or Next can be tapped.
        viewModel.navController = findNavController()
        // The guide info comes from the arguments under the key guide_Info_bean; anything else
        // there, or nothing, leaves it null.
        viewModel.guideInfoBean = arguments?.getSerializable("guide_Info_bean") as? ThingPidGuideInfoBean
        val modes = view.findViewById<RadioGroup>(R.id.rg_config_mode)
        viewModel.configModeLiveData.observe(viewLifecycleOwner) { list ->
            modes.removeAllViews()
            list.forEach { mode ->
                modes.addView(RadioButton(requireContext()).apply {
                    // A generated id is needed so checkedRadioButtonId names this button and
                    // findViewById finds it again on Next.
                    id = View.generateViewId()
                    tag = mode.linkMode
                    text = if (mode.desText.isEmpty()) mode.title else mode.title + "\n" + mode.desText
                    // childCount is read before this button is added, so the first button starts
                    // checked; a later button matching the shared mode is checked too, and
                    // RadioGroup unchecks the earlier one as it is added. With modes 3, 1, 5 and a
                    // shared mode of 5, the third ends up checked; with -1, the first stays.
                    isChecked = mode.linkMode == activityViewModel.linkmode || modes.childCount == 0
                })
            }
        }
        view.findViewById<ThingCommonButton>(R.id.btn_reset_next).setOnClickListener {
            // When no button is checked, or its tag isn't an Int, the click does nothing.
            val checked = modes.findViewById<View>(modes.checkedRadioButtonId)?.tag as? Int ?: return@setOnClickListener
            // The shared mode is set before goNext so later steps and the launch observers read
            // the chosen one.
            activityViewModel.linkmode = checked
            viewModel.goNext(checked)
        }
        initObservers()
        viewModel.initConfigModeInfo()
        ActivatorContext.targetActivatorCategory?.name?.let {
            view.findViewById<android.widget.TextView>(R.id.tv_reset_title).text = it
        }
    }

    private fun initObservers() {
        viewModel.loadingDialogLiveData.observe(viewLifecycleOwner) {
            if (it) ProgressUtils.showLoadingViewFullPage(context) else ProgressUtils.hideLoadingViewFullPage()
        }
        viewModel.errorTipLiveData.observe(viewLifecycleOwner) { (_, message) ->
            ThingToast.show(requireContext(), message ?: "")
        }
        viewModel.finishLiveData.observe(viewLifecycleOwner) { if (it) requireActivity().finish() }
        viewModel.blueTipDialogLiveData.observe(viewLifecycleOwner) { (mode, canGoOn) ->
            DialogBleTip(requireActivity()).apply {
                updateBlueState()
                // Without Bluetooth a mode that can go on does so once the tip is closed.
                if (canGoOn) setOnDismissListener { viewModel.jumpNext(mode.type) }
            }.show()
        }
        viewModel.switchWayDialogLiveData.observe(viewLifecycleOwner) {
            val list = viewModel.configModeLiveData.value.orEmpty()
            // Titles are listed in the same order as list, so the chosen index maps straight back
            // to its mode.
            FamilyDialogUtils.showBottomChooseDialog(requireContext(), list.map { it.title }.toTypedArray(),
                object : FamilyDialogUtils.SingleChooseListener {
                    override fun onCancelClick() {}

                    override fun onChoose(checkItem: Int) {
                        // The shared mode follows the choice before jumpNext, as on Next.
                        activityViewModel.linkmode = list[checkItem].linkMode
                        viewModel.jumpNext(list[checkItem].linkMode)
                    }
                })
        }
        viewModel.launchLiveData.observe(viewLifecycleOwner) { token ->
            RouterOperator.goToSearchResult(requireActivity(), activityViewModel.linkmode, activityViewModel.ssid,
                activityViewModel.pass, token, activityViewModel.gwId)
        }
        viewModel.apLaunchLiveData.observe(viewLifecycleOwner) { (token, sl) ->
            HotspotConnectActivity.actionStart(requireActivity(), activityViewModel.ssid, activityViewModel.pass, token,
                activityViewModel.uuid, sl, activityViewModel.linkmode, 0, false)
        }
        // One adapter lives for the view's lifetime and keeps every device found; the dialog is
        // built on the first device and then reused.
        val adapter = DiscoverDeviceAdapter(requireActivity())
        // Collecting in the view's lifecycle scope stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.scanDevice.collect { device ->
                adapter.getDataList().add(device)
                adapter.notifyDataSetChanged()
                val dialog = deviceDialog ?: DevicePopDialog(requireActivity(), adapter).also { deviceDialog = it }
                dialog.updateItems()
                if (!dialog.isShowing) dialog.show()
            }
        }
    }

    override fun onDestroyView() {
        // The dialog is dismissed and dropped with the view, so a new view builds its own.
        deviceDialog?.dismiss()
        deviceDialog = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Scanning runs only between onResume and onPause, with a fresh builder each time.
        viewModel.startScan(ThingActivatorScanBuilder())
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopScan()
    }
}
