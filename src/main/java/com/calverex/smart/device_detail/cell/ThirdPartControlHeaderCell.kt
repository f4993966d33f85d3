/*
 * Supplies the header row of the detail screen's third-party control section, registered as a
 * header cell through its annotation. The host calls onCreate with the hosting activity, then
 * onCreateView to inflate the row and onBindView to style it. show always answers true, so the
 * header is never hidden, and the remaining lifecycle hooks do nothing.
 */
package com.calverex.smart.device_detail.cell

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.anno.CellType
import com.calverex.smart.archer.api.bean.IThingBaseData
import com.calverex.smart.archer.api.cell.IArcherCell
import com.calverex.smart.base.R
import com.calverex.smart.device_detail.databinding.DetailItemHeaderBinding
import com.calverex.smart.device_detail.viewmodel.DeviceDetailViewModel
import com.calverex.smart.theme.ThingTheme

@ArcherCell(name = "section_third-party_control", type = CellType.HEADER)
class ThirdPartControlHeaderCell: IArcherCell{
    /**
     * Scoped to the hosting activity by the provider, so any caller asking that activity's
     * provider gets this same instance; here it is only logged.
     */
    lateinit var viewModel: DeviceDetailViewModel
    val TAG = "ThirdPartControlHeaderCell"
    override fun onCreate(context: Context?) {
        // The context must be an AppCompatActivity; a null or any other kind of context makes this
        // cast throw before the view model is fetched.
        viewModel = ViewModelProvider(context as AppCompatActivity)
            .get(DeviceDetailViewModel::class.java)
        mContext = context
        L.e(TAG, "onCreate"+viewModel)
    }

    override fun onCreateView(parent: ViewGroup): View? {
        // Passing false inflates with the parent's layout params but leaves attaching the row to
        // the host.
        return LayoutInflater.from(parent.context).inflate(com.calverex.smart.device_detail.R.layout.detail_item_header, parent, false) as View
    }

    var mContext: Context? = null
    /**
     * Returns null because the header carries no data; binding only paints the theme background
     * and sets the section subheading.
     */
    override fun onBindView(view: View): IThingBaseData? {
        view.apply {
            val context = this.context
            setBackgroundColor(ThingTheme.INSTANCE.b1)
            // Binds to the view already inflated in onCreateView instead of inflating a second
            // one.
            dataBinding = DetailItemHeaderBinding.bind(view)
            dataBinding.tvSubheading.text = context.resources.getString(R.string.thing_device_detail_section_control)
        }
        return null;
    }

    /**
     * Assigned only in onBindView; reading it before the first bind throws.
     */
    lateinit var dataBinding: DetailItemHeaderBinding
    override fun onStop() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override suspend fun show():Boolean{
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    override fun onDestroy() {
    }
}
