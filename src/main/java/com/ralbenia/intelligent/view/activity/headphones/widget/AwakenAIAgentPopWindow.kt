package com.ralbenia.intelligent.view.activity.headphones.widget

import android.view.View
import razerdp.basepopup.BaseLazyPopupWindow

class AwakenAIAgentPopWindow : BaseLazyPopupWindow(){
    /**
     * Always returns null, so no content view is supplied.
     */
    override fun J(): View? {
        return null
    }

}
