/*
 * Shows a popup listing protection entries in a vertical list, with a close button and a confirm
 * button that both just dismiss it. The init block builds the views, so the list can be filled
 * with setContentList right after construction, and that call can be chained before showing.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvodex.mall.R
import com.valvodex.model.mall.MallProtectionType
import com.valvodex.mall.adapter.MallProtectionAdapter
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

/*
 * 商城保障PopupWindow
 */
class MallProtectionPopWindow(context: Context): BasePopupWindow(context), View.OnClickListener {

    var contentRecycler: RecyclerView? = null
    var closeButton: ImageView? = null
    var sureButton: RoundTextView? = null
    var protectionAdapter: MallProtectionAdapter? = null

    init {

        // The fields above are declared, and set to null, before this init block runs, so the view
        // references assigned in onCreateContentView are not reset afterwards.
        setContentView(onCreateContentView())

    }


    private fun onCreateContentView(): View {
        val rootView = createPopupById(R.layout.popwindow_mall_protection)
        closeButton = rootView.findViewById(R.id.iv_close)
        contentRecycler = rootView.findViewById(R.id.rv_content)
        sureButton = rootView.findViewById(R.id.tv_sure)
        // The adapter starts with no data and gets its items only through setContentList.
        protectionAdapter = MallProtectionAdapter(null).also {
            contentRecycler?.adapter = it
        }
        contentRecycler?.layoutManager = LinearLayoutManager(context)
        setViewClickListener(this, closeButton, sureButton)
        return rootView
    }

    /**
     * The cast is unchecked, so element types are not verified here. The popup is returned so
     * calls can be chained.
     */
    fun setContentList(content: ArrayList<*>): MallProtectionPopWindow{
        @Suppress("UNCHECKED_CAST")
        protectionAdapter?.setList(content as ArrayList<MallProtectionType>)
        return this
    }

    override fun onClick(v: View?) {
        // Views are matched by reference, and both buttons only close the popup.
        when (v){
            closeButton -> {
                dismiss()
            }
            sureButton -> {
                dismiss()
            }
        }
    }
}
