/*
 * A clickable row with rounded corners, labelled with the cloud app string, that opens a miniApp
 * route through UrlRouter when tapped. Its visibility comes from the same cloud project list
 * request used by the group's other cells. Like the outer cell, it treats request code 150 with
 * RESULT_OK as a success, shows a delayed message and asks the container to update it. It also
 * asks for an update on every resume.
 */
package com.calverex.smart.personal.account.security.plug.cell.cloudproject

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.calverex.smart.android.common.utils.SafeHandler
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.about.cell.base.SubTitleClickableCell
import com.calverex.smart.personal.core.PersonalCore
import com.calverex.smart.personal.core.bean.CloudProjectBean
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean
import com.calverex.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder
import com.calverex.smart.uispecs.component.ProgressUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@ArcherCell(
    name = "personal_account_security_cloud_project_item",
    type = CellType.DEFAULT
)
internal class CloudProjectItemCell : SubTitleClickableCell(), View.OnClickListener {

    override fun onBindViewHolder(viewHolder: SubTitleViewHolder) {
        viewHolder.update(
            SubTitleClickableBean().apply {
                this.text =
                    viewHolder.itemView.context.getString(R.string.thing_cloud_app)
            }
        )
        // The rounded background is set on each bind, together with the click listener.
        viewHolder.itemView.setBackgroundResource(R.drawable.bg_all_rounded)
        // The cell itself is the listener, so every bind replaces any earlier listener with this
        // instance.
        viewHolder.itemView.setOnClickListener(this)
    }

    private val mPersonalAccountCore = PersonalCore.newPersonalAccountCore()

    /**
     * This is set in onCreate and read only by showSuccessDialog.
     */
    private var mContext: Context? = null
    private val mHandler: SafeHandler by lazy { SafeHandler() }

    private fun getMiniJumpUrl(uniqueCode: String) =
        UrlRouter.getScheme() + "://" + "miniApp" + "?" + "url" + "=" + "godzilla" + "://" + uniqueCode

    /**
     * As in the outer cell, the message appears 500 ms after the call and is hidden 2000 ms after
     * it, and it is skipped when mContext is null.
     */
    private fun showSuccessDialog(tips: String) {
        mContext?.let {
            mHandler.postDelayed(
                {
                    ProgressUtils.showSuccView(it, tips)
                },
                500
            )
            mHandler.postDelayed(
                {
                    ProgressUtils.hideSuccAndFailView()
                },
                2000
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 150 with RESULT_OK triggers the message and the update.
        if (requestCode == 150 && Activity.RESULT_OK == resultCode) {
            showSuccessDialog(MicroContext.getApplication().getString(R.string.thing_unbind_success))
            containerControl.updateCell(this)
        }
    }

    override fun onClick(v: View?) {
        // The fixed code is passed to getMiniJumpUrl unchanged, and the view's context is handed
        // to the router.
        UrlRouter.execute(v?.context, getMiniJumpUrl("typmt3hk3uloonvsnr"))
    }

    override fun onCreate(context: Context?) {
        super.onCreate(context)
        mContext = context
    }

    /**
     * onDestroy releases the core instance created for this cell.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPersonalAccountCore.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        containerControl.updateCell(this)
    }

    override suspend fun show(): Boolean {
        // The listener resumes false on failure, and it resumes true on success only when the list
        // has at least one entry.
        return suspendCoroutine {
            mPersonalAccountCore.requestCloudProjectList(object :
                Business.ResultListener<List<CloudProjectBean>> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: List<CloudProjectBean>?,
                    apiName: String?
                ) {
                    it.resume(false)
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: List<CloudProjectBean>?,
                    apiName: String?
                ) {
                    it.resume(!bizResult.isNullOrEmpty())
                }
            }
            )
        }
    }
}
