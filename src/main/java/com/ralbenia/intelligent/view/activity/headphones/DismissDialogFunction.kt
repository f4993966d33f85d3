/*
 * Lets the activity's dismissDialog be passed as a no-argument callback.
 */
package com.ralbenia.intelligent.view.activity.headphones

class DismissDialogFunction(val activity: EarPodNewActivity) : () -> Unit {
    override fun invoke() {
        activity.dismissDialog()
    }
}
