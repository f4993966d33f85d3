/*
 * A list cell whose view is itself a nested RecyclerView driven by an ArcherContainer, which is
 * set up with one group made of a header cell and an item cell. Whether the cell shows is decided
 * in show(), which suspends until the cloud project list request answers. When a result with
 * request code 150 and RESULT_OK comes back, the cell schedules a success message and asks the
 * container to update it. onCreate must run before that message can appear, because it supplies
 * the context. onDestroy releases the core, drops any pending messages and hides any message
 * already on screen.
 */
package com.calverex.smart.personal.account.security.plug.cell.cloudproject

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.SafeHandler
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.archer.api.bean.ArcherConfigGroupData
import com.calverex.smart.personal.about.cell.base.BaseArcherCell
import com.calverex.smart.personal.archer.ArcherContainer
import com.calverex.smart.personal.core.PersonalCore
import com.calverex.smart.personal.core.bean.CloudProjectBean
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.uispecs.component.ProgressUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@ArcherCell(
    name = "personal_account_security_cloud_project",
    type = CellType.DEFAULT
)
internal class CloudProjectCell : BaseArcherCell<CloudProjectCell.ViewHolder>() {

    /**
     * The item view is a new RecyclerView that fills the parent's width and wraps its content, so
     * its height follows the inner rows.
     */
    class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(RecyclerView(parent.context)
        .apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            /**
             * With nested scrolling off, the inner list does not scroll on its own and moves with
             * the outer list as one block.
             */
            isNestedScrollingEnabled = false
            isFocusable = false

            (context as? FragmentActivity)?.let {
                ArcherContainer(
                    activity = it,
                    lifecycleOwner = it,
                    configData = mutableListOf(
                        ArcherConfigGroupData().apply {
                            this.name = "personal_account_security_cloud_project_group"
                            this.header = ArcherConfigGroupData.Header().apply {
                                // This string and the item type below equal the names declared on
                                // CloudProjectHeaderCell and CloudProjectItemCell.
                                this.cellType = "personal_account_security_cloud_project_header"
                            }
                            this.items = mutableListOf(ArcherConfigGroupData.Items().apply {
                                this.cellType = "personal_account_security_cloud_project_item"
                            })
                        }
                    )
                ).attachToRecyclerView(this)
            }
        })

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent)
    }

    /**
     * Nothing is bound here, because the rows come from the container attached in ViewHolder.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder) {

    }

    /**
     * Each cell creates its own core instance, and onDestroy releases it.
     */
    private val mPersonalAccountCore = PersonalCore.newPersonalAccountCore()

    private var mContext: Context? = null
    /**
     * The handler is lazy, so it is built when first used, and onDestroy builds it if nothing else
     * did.
     */
    private val mHandler: SafeHandler by lazy { SafeHandler() }

    /**
     * Both delays are counted from this call, so the message appears after 500 ms and is hidden at
     * 2000 ms, which leaves it on screen for about 1.5 s. Nothing happens while mContext is null.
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
        // A cancelled result or any other request code is ignored.
        if (requestCode == 150 && Activity.RESULT_OK == resultCode) {
            showSuccessDialog(MicroContext.getApplication().getString(R.string.thing_unbind_success))
            containerControl.updateCell(this)
        }
    }

    override fun onCreate(context: Context?) {
        super.onCreate(context)
        mContext = context
    }

    override fun onDestroy() {
        super.onDestroy()
        mPersonalAccountCore.onDestroy()
        // Pending show and hide runnables are removed first, so no delayed message fires after
        // destruction.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.destroy()
        // The hide runnable may just have been cancelled, so any message already shown is hidden
        // here instead.
        ProgressUtils.hideSuccAndFailView()
    }

    // Visible only when the account has at least one cloud project
    override suspend fun show(): Boolean {
        // Each listener path resumes exactly once, and a failed request yields false, so the cell
        // is hidden rather than an error being thrown.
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
                    // A null list and an empty list both give false, while a list of two projects
                    // gives true.
                    it.resume(!bizResult.isNullOrEmpty())
                }
            }
            )
        }
    }
}
