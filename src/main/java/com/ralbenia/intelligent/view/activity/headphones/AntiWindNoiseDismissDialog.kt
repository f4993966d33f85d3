/*
 * Function object that calls the activity's dismissDialog whenever it is invoked.
 */
package com.ralbenia.intelligent.view.activity.headphones

class AntiWindNoiseDismissDialog(private val receiver: HeadPhoneMainActivity) :
    () -> Unit {
    override operator fun invoke() {
        receiver.dismissDialog()
    }
}
