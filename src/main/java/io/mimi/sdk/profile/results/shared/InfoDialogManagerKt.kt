/*
 * Extensions that open the info dialog from a View or a Fragment, creating a new InfoDialogManager
 * on each call.
 */
@file:JvmName("InfoDialogManagerKt")

package io.mimi.sdk.profile.results.shared

import android.view.View
import androidx.fragment.app.Fragment

internal fun View.showInfoDialogForView(title: String, body: String) {
    InfoDialogManager(context).show(title, body)
}

internal fun Fragment.showInfoDialogForFragment(title: String, body: String) {
    InfoDialogManager(requireContext()).show(title, body)
}
