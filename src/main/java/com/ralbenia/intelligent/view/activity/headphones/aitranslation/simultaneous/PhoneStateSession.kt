/*
 * Shows a dialog while recording stops, sets the role LiveData to 1, then dismisses the dialog.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

private suspend fun AISimultaneousActivity.phoneStateDialogFlow() {
    showDialog()
    viewModelOf.stopRecordSuspend()
    viewModelOf.roleLiveData.value = 1
    dismissDialog()
}
