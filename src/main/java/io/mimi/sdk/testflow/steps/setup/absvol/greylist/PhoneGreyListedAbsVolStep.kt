/*
 * Drives the grey-listed setup step, where the user may continue and can open an explainer sheet.
 * attach stores the sections, wires the content's explainer button and sets the footer to move
 * forward. onFragmentCreated keeps the hosting fragment so the sheet can later be shown in that
 * fragment's child fragment manager. Each resume tracks an appearance, and each sheet that is
 * shown tracks an explainer view.
 */
package io.mimi.sdk.testflow.steps.setup.absvol.greylist

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupPhoneMayNotBeSupportedAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupPhoneMayNotBeSupportedViewExplainerUseCase
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.FooterSection
import io.mimi.sdk.ux.flow.view.Section
import java.lang.ref.WeakReference

internal class PhoneGreyListedAbsVolStep(
  context: Context,
  private val appearUseCase: TrackTestSetupPhoneMayNotBeSupportedAppearUseCase,
  private val viewExplainerUseCase: TrackTestSetupPhoneMayNotBeSupportedViewExplainerUseCase
) : BaseSimpleStep(stepData(context)) {

  private lateinit var contentSection: SetUpPhoneGreylistedAbsVolContentSection

  private lateinit var footerSection: FooterSection

  /**
   * Held weakly so this step does not keep a destroyed fragment alive. Being lateinit, reading it
   * throws if the explainer is clicked before onFragmentCreated has run.
   */
  private lateinit var fragment: WeakReference<Fragment>

  override val contentClass = SetUpPhoneGreylistedAbsVolContentSection::class

  override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
    super.attach(activity, header, content, footer)
    contentSection = content as SetUpPhoneGreylistedAbsVolContentSection
    footerSection = footer as FooterSection
    setupContentViews()
    setupFooterViews()
  }

  override fun onFragmentCreated(fragment: Fragment) {
    super.onFragmentCreated(fragment)
    this.fragment = WeakReference(fragment)
  }

  override fun onResume() {
    super.onResume()
    appearUseCase.track()
  }

  private fun setupFooterViews() {
    // Unlike the black-listed step, the footer advances the flow to the next location through the
    // coordinator.
    footerSection.setAction { flowCoordinator.navigateTo(FlowLocation.Next) }
  }

  private fun setupContentViews() {
    contentSection.setOnExplainerClickListener(::showExplainerSheet)
  }

  private fun showExplainerSheet() {
    // If the fragment has already been collected, this returns without showing the sheet or
    // tracking the view.
    val fragment = this.fragment.get() ?: return
    val sheet = GreylistExplainerBottomDialogFragment()
    // A newly created fragment has no tag yet, so the sheet is shown with a null tag.
    sheet.show(fragment.childFragmentManager, sheet.tag)
    viewExplainerUseCase.track()
  }

  companion object {
    private fun stepData(context: Context) = BaseSimpleStepData(
      data = SimpleStepData(
        toolbarData = ToolbarData(title = context.getString(R.string.mimi_flow_setup_title), true),
        headerText = context.getString(R.string.mimi_flow_setup_absvol_grey_listed_header),
        footerText = context.getString(R.string.mimi_generic_action_continue),
      ),
      subtitle = context.getString(R.string.mimi_flow_setup_absvol_grey_listed_message)
    )
  }
}
