/*
 * Function object that calls the activity's showDialog whenever it is invoked.
 */
package com.ralbenia.intelligent.view.activity.headphones

class LampEffectsShowDialog(private val receiver: HeadPhoneMainActivity) : () -> Unit {
    override operator fun invoke() {
        receiver.showDialog()
    }
}
