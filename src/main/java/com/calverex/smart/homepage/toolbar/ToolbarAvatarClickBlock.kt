package com.calverex.smart.homepage.toolbar

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.homepage.api.BaseLogicBlock

/**
 * Registered under "home_toolbar_avatar_click", the key the toolbar's avatar click executes: it
 * opens the user's personal information.
 */
class ToolbarAvatarClickBlock(
    private val context: Context,
    lifecycleOwner: LifecycleOwner
) : BaseLogicBlock(lifecycleOwner, "home_toolbar_avatar_click") {
    override fun run(bundle: Bundle?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "personal_info"))
    }
}
