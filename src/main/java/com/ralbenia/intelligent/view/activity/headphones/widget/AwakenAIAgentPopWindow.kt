/*
 * Lazy popup window whose content view is null, so it supplies no layout of its own.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.view.View
import razerdp.basepopup.BaseLazyPopupWindow

class AwakenAIAgentPopWindow(context: Context) : BaseLazyPopupWindow(context){
    override fun onCreateContentView(): View? {
        return null
    }

}
