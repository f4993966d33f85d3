/*
 * A header cell that shows the auth management text as a 16 dp row with a transparent colour. It
 * makes the same cloud project list request as the other cells to decide whether it is visible. It
 * asks the container to update it on every resume, and onDestroy releases its core instance.
 */
package com.calverex.smart.personal.account.security.plug.cell.cloudproject

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.personal.account.security.plug.cell.base.EmptyTextHeaderCell
import com.calverex.smart.personal.account.security.plug.plug.EmptyTextBean
import com.calverex.smart.personal.account.security.plug.plug.EmptyTextViewHolder
import com.calverex.smart.personal.core.PersonalCore
import com.calverex.smart.personal.core.bean.CloudProjectBean
import com.calverex.smart.personal.setting.plug.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@ArcherCell(
    name = "personal_account_security_cloud_project_header",
    type = CellType.HEADER
)
internal class CloudProjectHeaderCell : EmptyTextHeaderCell() {

    override fun onBindViewHolder(viewHolder: EmptyTextViewHolder) {
        // The string is read from the item view's context at bind time.
        val context = viewHolder.itemView.context
        viewHolder.update(
            EmptyTextBean()
                .apply {
                    this.textContent = context.getString(R.string.thing_auth_management)
                    // The row is 16 dp high and its colour is transparent, so it works as a
                    // labelled spacer above the items.
                    this.heightDp = 16
                    this.color = com.calverex.smart.base.R.color.transparent
                }
        )
    }

    /**
     * This core instance is separate from the ones in the other cells, so each cell sends its own
     * list request.
     */
    private val mPersonalAccountCore = PersonalCore.newPersonalAccountCore()

    override fun onDestroy() {
        super.onDestroy()
        mPersonalAccountCore.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one, so the container is asked to refresh
        // the header each time the screen returns.
        containerControl.updateCell(this)
    }

    override suspend fun show(): Boolean {
        // The result is false when the request fails or the list is null or empty, and true when
        // at least one project comes back.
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
