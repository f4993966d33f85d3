/*
 * Drives the settings screen for an EF8 device: it shows the device's model and name from the view
 * model it shares with the host activity, opens the rename and web help pages through ARouter, and
 * asks for confirmation before unbinding. Confirming shows a progress dialog and calls
 * dispatchDeviceRequest. Success from either the control request or the share request tells the
 * view model, dismisses the dialog and finishes the activity; errors dismiss the dialog and show a
 * toast. View lookups go through an id-keyed cache, which is cleared when the view is destroyed.
 */
package com.ralbenia.intelligent.view.activity.ef8

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseBleFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setOnSingleClick
import com.base.module_common.util.H5LinkUtil
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.EF8ViewModel
import com.flyco.roundview.RoundRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EF8SettingFragment : BaseBleFragment(R.layout.fragment_ef8_setting){
    override fun initViews(bundle: Bundle?) {
    }

    override fun initData2() {
    }
    /**
     * activityViewModels scopes the EF8ViewModel to the host activity, so the deviceDto set there
     * or by sibling fragments is the one read here.
     */
    private val viewModelLazy = activityViewModels<EF8ViewModel>()
    private val viewModel: EF8ViewModel get() = viewModelLazy.value

    override fun initObserver() {
        // Fires on each new device value, so the labels and the shared-device layout are refreshed
        // whenever the activity's data changes.
        viewModel.getDeviceDtoLiveData().observe(this){
            updateDeviceInfo()
        }
        // Both success streams end the same way: the view model is told, the progress dialog
        // opened in onRightBtnClick is closed, and the host activity is finished.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }

        }
        // The error payload is used as a String or null, and the progress dialog is dismissed
        // before the message is shown.
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it as String?)
        }
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) {
            dismissDialog()
            toastShow(it as String?)
        }
    }
    private fun updateEarSound(){}
    private fun updateDeviceInfo() {
        // With no device loaded yet nothing is drawn; the LiveData observer calls this again once
        // a device arrives.
        val deviceDto = viewModel.deviceDto ?: return
        (findCachedView(R.id.tv_model_ef8) as TextView).text = deviceDto.getModel()
        (findCachedView(R.id.et_name_ef8) as TextView).text = deviceDto.getName()
        // When getShared() is 1, the unbind row is relabelled as delete and renaming is hidden.
        // There is no else branch, so a later device with another value keeps these changes.
        if (deviceDto.getShared() == 1) {
            rootView.findViewById<TextView>(R.id.tv_unbind_setting).text =
                getString(R.string.set_page_delete_device)
            rootView.findViewById<RelativeLayout>(R.id.rl_modify_name).visibility = View.GONE
        }
    }

    override fun initListener() {
        rootView.findViewById<RelativeLayout>(R.id.rl_modify_name).setOnSingleClick {
            // The current on-screen name is passed on, and request code 2 returns the result to
            // the host activity, not to this fragment.
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", (findCachedView(R.id.et_name_ef8) as TextView).text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.getSn())
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.getModel())
                .navigation(activity, 2)

        }
        rootView.findViewById<RoundRelativeLayout>(R.id.rl_unbindind_setting).setOnSingleClick {
            showUnbindDialog()
        }
        rootView.findViewById<RelativeLayout>(R.id.rl_ef8_instruction).setOnSingleClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    ContextCompatUtils.getString(R.string.str_instruction_book)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.instructionBookUrl()
                )
                .navigation()
        }
        rootView.findViewById<RelativeLayout>(R.id.rl_ef8_tutorials).setOnSingleClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    ContextCompatUtils.getString(R.string.str_use_c)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.useTutorialUrl()
                )
                .navigation()
        }
    }

    /**
     * Created lazily on first lookup and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null from the map means the id is not cached, because null views are never stored.
        var view = viewCache!![id]
        if (view == null) {
            // Before the view exists, or after it is destroyed, this returns null without caching
            // anything.
            view = this.view?.findViewById<View>(id) ?: return null
            viewCache!![id] = view
        }
        return view
    }

    private fun showUnbindDialog() {
        val deviceDto = viewModel.deviceDto
        val dialogContent: String
        // Uses the same shared check as updateDeviceInfo; a missing device gets the unbind
        // wording.
        if (deviceDto != null && (deviceDto).getShared() == 1) {
            dialogContent =
                resources.getString(R.string.set_page_is_delete_device)
        } else {
            dialogContent =
                resources.getString(R.string.set_page_is_unbind_device)
        }
        PopWindowUtils.showContentWithTwoBtns(
            activity,
            resources.getString(R.string.set_page_no),
            resources.getString(R.string.set_page_yes),
            dialogContent,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {

                // The right button confirms. The progress dialog stays up until one of the result
                // observers in initObserver dismisses it.
                override fun onRightBtnClick() {
                    showDialog()
                    viewModel.dispatchDeviceRequest()
                }

                override fun onLeftBtnClick() {

                }
            })
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing keeps views from a destroyed hierarchy from being returned once the fragment
        // builds a new view.
        viewCache?.clear()
    }
}
