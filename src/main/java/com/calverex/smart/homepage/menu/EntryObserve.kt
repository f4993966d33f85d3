/*
 * Shows or hides a menu entry view whenever its visibility LiveData-style value changes. Each time
 * it becomes visible, it asks the item for guide parameters and, if any are returned, queues a
 * guide pop-up through the pop-view service.
 */
package com.calverex.smart.homepage.menu

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.AbsPopViewService
import com.calverex.smart.home.GuidePopView
import com.calverex.smart.homepage.menu.api.IVisibleMenuItem

internal class EntryObserve(
    val view:View,
    val item: IVisibleMenuItem,
    val lifecycleOwner: LifecycleOwner
) : Observer<Boolean>{
    override fun onChanged(visible: Boolean) {
        L.d("HomeMenuService"," view ${item.javaClass.simpleName} visible:$visible")
        view.visibility =  if (visible) View.VISIBLE else View.GONE
        if(visible){
            // Runs only on the visible branch, so a guide is offered again on every false-to-true
            // change, not just once; a null param means no guide.
            val param = item.provideGuideParam(view)
            param?.let {
                serviceOf(AbsPopViewService::class)?.addPopView(GuidePopView(it))
            }
        }
    }
}
