/*
 * Same three-row region picker as RegionChoicePopWindow, but with no way to preset a row, because
 * updateRegionIcons is private and only row taps reach it. Tapping a row's text highlights its
 * icon and records code 1, 4 or 5 in selectedRegion. Confirm passes that code to regionListener
 * and dismisses, and the close icon dismisses without calling it.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.baseus.R
import razerdp.basepopup.BasePopupWindow

class RegionChoicePopWindowNew protected constructor(context: Context) : BasePopupWindow(context),
    View.OnClickListener {

    var closeIcon: ImageView? = null
    var area0Text: TextView? = null
    var area0Icon: ImageView? = null
    var area1Text: TextView? = null
    var area1Icon: ImageView? = null
    var area2Text: TextView? = null
    var area2Icon: ImageView? = null
    var sureText: TextView? = null

    var regionListener: ((Int) -> Unit)? = null
    /**
     * Starts at 0, not -1 as in RegionChoicePopWindow, so confirming before any row is tapped
     * reports 0, and this code sets no row icon.
     */
    private var selectedRegion = 0

    private fun onCreateContentView(): View {
        val v = createPopupById(R.layout.popwindow_region_choice_new)
        closeIcon = v.findViewById(R.id.iv_close)
        area0Text = v.findViewById(R.id.tv_area_0)
        area0Icon = v.findViewById(R.id.iv_area_0)
        area1Text = v.findViewById(R.id.tv_area_1)
        area1Icon = v.findViewById(R.id.iv_area_1)
        area2Text = v.findViewById(R.id.tv_area_2)
        area2Icon = v.findViewById(R.id.iv_area_2)
        sureText = v.findViewById(R.id.tv_sure)
        // Only the row texts, the close icon and confirm get clicks; the row icons only display
        // the state.
        setViewClickListener(this, closeIcon, area0Text, area1Text, area2Text, sureText)
        return v
    }

    // Region codes 1, 4 and 5 belong to the first, second and third area rows
    private fun updateRegionIcons(region: Int) {
        // A code without a branch would change nothing, but onClick only ever passes 1, 4 or 5.
        when(region) {
            1 -> {
                selectedRegion = 1
                area0Icon?.setImageResource(R.mipmap.ic_device_select)
                area1Icon?.setImageResource(R.mipmap.ic_device_unselect)
                area2Icon?.setImageResource(R.mipmap.ic_device_unselect)
            }

            5 -> {
                selectedRegion = 5
                area0Icon?.setImageResource(R.mipmap.ic_device_unselect)
                area1Icon?.setImageResource(R.mipmap.ic_device_unselect)
                area2Icon?.setImageResource(R.mipmap.ic_device_select)
            }

            4 -> {
                selectedRegion = 4
                area0Icon?.setImageResource(R.mipmap.ic_device_unselect)
                area1Icon?.setImageResource(R.mipmap.ic_device_select)
                area2Icon?.setImageResource(R.mipmap.ic_device_unselect)
            }
        }
    }


    override fun onClick(v: View?) {
        when(v) {
            closeIcon -> {
                dismiss()
            }

            area0Text -> {
                // The check skips the redraw when the tapped row is already selected, and
                // selectedRegion stays equal to that code.
                if (selectedRegion != 1)
                    updateRegionIcons(1)
            }

            area1Text -> {
                if (selectedRegion != 4)
                updateRegionIcons(4)
            }

            area2Text -> {
                if (selectedRegion != 5)
                updateRegionIcons(5)
            }

            sureText -> {
                // The listener runs before dismiss, and a missing listener makes confirm act like
                // close.
                regionListener?.invoke(selectedRegion)
                dismiss()
            }
        }
    }

    companion object

    interface OnRegionClickListener{

    }

    init {
        setContentView(onCreateContentView())
    }
}
