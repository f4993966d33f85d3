/*
 * Content section for the grey-listed step that binds its layout and forwards clicks on the
 * explainer button to a callback.
 */
package io.mimi.sdk.testflow.steps.setup.absvol.greylist

import android.view.View
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiContentSetupPhoneGreylistedAbsvolBinding
import io.mimi.sdk.ux.flow.view.ContentSection

internal class SetUpPhoneGreylistedAbsVolContentSection(view: View) : ContentSection(view) {
  override val layoutId = R.layout.mimi_content_setup_phone_greylisted_absvol

  private lateinit var binding: MimiContentSetupPhoneGreylistedAbsvolBinding

  fun setOnExplainerClickListener(onExplainerClicked: () -> Unit) {
    // The binding is created here rather than at construction, so this method must run before
    // binding is read. Calling it again rebinds the view and replaces the click listener.
    binding = MimiContentSetupPhoneGreylistedAbsvolBinding.bind(getRootViewForViewBindings())
    binding.explainerButton.setOnClickListener {
      onExplainerClicked()
    }
  }
}
