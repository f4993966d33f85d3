package com.calverex.smart.homepage

import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.LiveData

/** What the home page hands its toolbar; each part is null when the page gives none. */
interface IToolbarDataSource {
    /** A family selector of the page's own, used instead of the default title. */
    val customSelectView: View?

    val familyName: LiveData<String>?

    /** The avatar image's URI. */
    val avatar: LiveData<String>?

    /** true shows the family selector, false the avatar. */
    val showFamilyManage: LiveData<Boolean>?

    val addIcon: Drawable?

    val addMenuName: String?
}
