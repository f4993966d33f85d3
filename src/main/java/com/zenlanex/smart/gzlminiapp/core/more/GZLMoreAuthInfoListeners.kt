package com.zenlanex.smart.gzlminiapp.core.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenlanex.smart.gzlminiapp.core.bean.GZLAuthScopeInfoListBean
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.PermissionStateManager
import com.zenlanex.smart.gzlminiapp.core.dialog.CommonDialog

/** State of the granted-permissions page: showing the list (info mode) or editing it. */
class GZLMoreAuthInfoDetailVM : ViewModel() {
    val isInfoMode = MutableLiveData<Boolean>()
}

/** A row of the granted-permissions page was tapped: in edit mode it asks whether to withdraw it. */
class AuthInfoItemClickListener(private val activity: GZLMoreAuthInfoDetailActivity) :
    GZLMoreAuthInfoDetailAdapter.OnItemClickListner {
    override fun onItemClick(position: Int) {
        if (activity.mVM.isInfoMode.value == false) {
            activity.showDelDialog(position)
        }
    }
}

/**
 * The answer to "withdraw this permission?": confirming marks the scope denied for the mini app and
 * takes the row away.
 */
class DeleteClickListener(
    private val dialog: CommonDialog,
    private val data: GZLAuthScopeInfoListBean.GZLAuthScopeInfoBean,
    private val activity: GZLMoreAuthInfoDetailActivity,
    private val position: Int
) : CommonDialog.OnClickListener {
    override fun onConfirm(dialog: CommonDialog) {
        val scope = data.scope
        val miniAppId = activity.miniApp?.miniAppId
        if (scope != null) {
            PermissionStateManager.getInstance().savePermissionState(scope, PermissionStateManager.STATE_DENIED, miniAppId)
        }
        activity.mAdapter.remove(position)
        this.dialog.dismiss()
    }

    override fun onCancel(dialog: CommonDialog) {
        this.dialog.dismiss()
    }
}
