/*
 * Content section for the black-listed step that supplies only its layout resource, with no bound
 * views or listeners.
 */
package io.mimi.sdk.testflow.steps.setup.absvol.blacklist

import android.view.View
import io.mimi.sdk.testflow.R
import io.mimi.sdk.ux.flow.view.ContentSection

internal class SetUpPhoneBlacklistedAbsVolContentSection(view: View) : ContentSection(view) {
  override val layoutId = R.layout.mimi_content_setup_phone_blacklisted_absvol
}
