/*
 * Wires the call-earbud buttons and fills and shows the shared CallFindDialog1 for one of three
 * sides. Each show method picks connected or not-connected texts from a flag, enables the call
 * button, stores the side in dialog.deviceType (0, 1 or -1) and shows the dialog unless the
 * activity is finishing. showCallDialog reads deviceType back, so the fragment can redraw an open
 * dialog for the same side after the connection flags change.
 */
package com.ralbenia.intelligent.view.fragment.ear

import android.view.View
import androidx.core.view.isVisible
import com.base.baseus.utils.LanguageUtils
import com.base.module_common.manager.DeviceManager
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.module.DeviceInfoModule

/**
 * 调用管理类，允许监听每个发出声音的不同设备
 */
class CallManager {
    /**
     * Earpod models open their dialog directly from callEarLl. Other models toggle the llCall row,
     * whose leftCall and rightCall buttons open the side dialogs and hide the row again.
     */
    fun bindCallListeners(
        viewBinding: FragmentEarphoneFunctionShowNewBinding,
        dialog: CallFindDialog1,
        model: String,
        fragment: EarphoneFunctionShowFragmentNewUI
    ) {
        viewBinding.callEarLl.setOnClickListener {
            if (DeviceManager.isEarpodModel(model)) {
                showEarpodCallDialog(dialog, fragment)
                return@setOnClickListener
            } else {
                viewBinding.llCall.isVisible = !viewBinding.llCall.isVisible
            }
        }
        viewBinding.leftCall.setOnClickListener {
            showDefaultCallDialog(dialog, fragment)
            viewBinding.llCall.isVisible = false
        }
        viewBinding.rightCall.setOnClickListener {
            showOtherCallDialog(dialog, fragment)
            viewBinding.llCall.isVisible = false
        }
    }

    /**
     * 显示默认的耳机调用界面
     */
    fun showDefaultCallDialog(dialog: CallFindDialog1, fragment: EarphoneFunctionShowFragmentNewUI) {
        // isMovieEnabled returns the fragment's flag for a Type2 left reading above zero, so this
        // branch is the connected case for side 0.
        if (fragment.isMovieEnabled()) {
            // While a search runs (isFinding), the connected texts are left as they are, so the
            // dialog's current state is not overwritten.
            if (!dialog.isFinding) {
                dialog.updateConnectState(true, fragment.resources.getString(R.string.sure_untake))
                dialog.setCallText(fragment.resources.getString(R.string.earphone_call), 0)
            }
        } else {
            dialog.updateConnectState(false, fragment.resources.getString(R.string.suggest_connect_method))
            dialog.setCallText(fragment.resources.getString(R.string.unfind), 0)
            // In the not-connected case the finding flag is cleared together with the texts, so
            // the next connected show writes its texts again.
            dialog.isFinding = false
        }
        dialog.setCallEnabled(true)
        dialog.deviceType = 0

        // isFinishing == false is also false when the fragment has no activity, so the dialog is
        // not shown then.
        if (fragment.activity?.isFinishing == false) {
            dialog.show()
        }
    }

    /**
     * 显示Earpod的呼叫弹窗
     */
    fun showEarpodCallDialog(dialog: CallFindDialog1, fragment: EarphoneFunctionShowFragmentNewUI) {
        // The earpod side reads the shared disconnect flag instead of a fragment flag, and only
        // this path also makes the dialog content visible.
        if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
            if (!dialog.isFinding) {
                dialog.updateConnectState(true, fragment.resources.getString(R.string.sure_untake))
                dialog.setContentVisibility(View.VISIBLE)
                dialog.setCallText(fragment.resources.getString(R.string.earphone_call), 0)
            }
        } else {
            dialog.updateConnectState(false, fragment.resources.getString(R.string.suggest_connect_method))
            dialog.setCallText(fragment.resources.getString(R.string.unfind), 0)
            dialog.isFinding = false
        }
        dialog.setCallEnabled(true)
        // -1 marks the earpod side. showCallDialog sends any stored value other than 0 and 1 back
        // here.
        dialog.deviceType = -1

        if (fragment.activity?.isFinishing == false) {
            dialog.show()
        }
    }

    /**
     * 显示其他类型的呼叫弹窗
     */
    fun showOtherCallDialog(dialog: CallFindDialog1, fragment: EarphoneFunctionShowFragmentNewUI) {
        // isDualBassEnabled reports a Type2 right reading above zero, which is the connected case
        // for side 1.
        if (fragment.isDualBassEnabled()) {
            if (!dialog.isFinding) {
                dialog.updateConnectState(true, fragment.resources.getString(R.string.sure_untake))
                dialog.setCallText(fragment.resources.getString(R.string.earphone_call), 0)
            }
        } else {
            dialog.updateConnectState(false, fragment.resources.getString(R.string.suggest_connect_method))
            dialog.setCallText(fragment.resources.getString(R.string.unfind), 0)
            dialog.isFinding = false
        }
        dialog.setCallEnabled(true)
        dialog.deviceType=1

        if (fragment.activity?.isFinishing == false) {
            dialog.show()
        }
    }

    /**
     * 展示弹窗
     */
    fun showCallDialog(dialog: CallFindDialog1, fragment: EarphoneFunctionShowFragmentNewUI) {
        // Runs the show method again for the side last stored, which is how syncEarConnectState
        // refreshes an open dialog after new battery data.
        when (dialog.deviceType) {
            0 -> showDefaultCallDialog(dialog, fragment)
            1 -> showOtherCallDialog(dialog, fragment)
            else -> showEarpodCallDialog(dialog, fragment)
        }
    }

    /**
     * 更新Call Earbuds的可见性
     */
    fun updateCallEarVisibility(viewBinding: FragmentEarphoneFunctionShowNewBinding, model: String) {
        viewBinding.callEarLl.isVisible = DeviceManager.supportsCallEar(model)
    }

    /**
     * 控制客服标识显示/隐藏
     */
    fun updateCustomerServiceVisibility(viewBinding: FragmentEarphoneFunctionShowNewBinding) {
        viewBinding.ivCustomerService.isVisible = LanguageUtils.isCustomerServiceSupported()
    }
}
