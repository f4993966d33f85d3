/*
 * Builds the setup step for the absvol black-listed case, whose texts come from string resources
 * in the constructor. attach casts and stores the content and footer sections, then wires the
 * footer. Each resume records an appearance event. The footer action ends the hosting activity
 * instead of moving the flow forward.
 */
package io.mimi.sdk.testflow.steps.setup.absvol.blacklist

import android.app.Activity
import android.content.Context
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupPhoneBlacklistedAppearUseCase
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.FooterSection
import io.mimi.sdk.ux.flow.view.Section

internal class PhoneBlacklistedAbsVolStep(
  private val context: Context,
  private val trackAppearUseCase: TrackTestSetupPhoneBlacklistedAppearUseCase
) : BaseSimpleStep(stepData(context)) {

  private lateinit var contentSection: SetUpPhoneBlacklistedAbsVolContentSection

  private lateinit var footerSection: FooterSection

  override val contentClass = SetUpPhoneBlacklistedAbsVolContentSection::class

  override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
    super.attach(activity, header, content, footer)
    // Both casts throw if the sections passed in are of other types or null. Both lateinit fields
    // are first assigned here, so the footer can only be wired after this point.
    contentSection = content as SetUpPhoneBlacklistedAbsVolContentSection
    footerSection = footer as FooterSection
    setupFooterViews()
  }

  override fun onResume() {
    super.onResume()
    // Tracking runs on every resume, so coming back to this screen records the appearance again.
    trackAppearUseCase.track()
  }

  private fun setupFooterViews() {
    footerSection.setAction(::finishActivity)
  }

  /**
   * The safe cast makes this a no-op when the constructor was given a context that is not an
   * Activity.
   */
  private fun finishActivity() {
    (context as? Activity)?.finish()
  }

  companion object {
    /**
     * This runs before the instance exists, because its result feeds the superclass constructor,
     * so it can use only the context argument.
     */
    private fun stepData(context: Context) = BaseSimpleStepData(
      data = SimpleStepData(
        toolbarData = ToolbarData(title = context.getString(R.string.mimi_flow_setup_title), true),
        headerText = context.getString(R.string.mimi_flow_setup_absvol_black_listed_header),
        footerText = context.getString(R.string.mimi_flow_complete_failure_action_exit),
      ),
      subtitle = context.getString(R.string.mimi_flow_setup_absvol_black_listed_message)
    )
  }
}
