/*
 * A full-height bottom sheet that shows a PersonalizationResultsView filled with levels from the
 * fragment arguments, plus a close button. newInstance writes the levels into the arguments with
 * PersonalizationLevelsBundler, and onViewCreated reads them back with the same key. Instances
 * must be built through newInstance, or requireArguments throws. Callers can set onDismissFun to
 * run when the sheet is dismissed.
 */
package io.mimi.sdk.profile.results.mt

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.mimi.sdk.core.model.personalization.PersonalizationLevelsItem
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.databinding.MimiFragmentDialogBottomPersonalizationResultsBinding
import io.mimi.sdk.profile.results.mt.personalization.PersonalizationLevelsBundler
import io.mimi.sdk.profile.utils.getRootViewForViewBindings
import io.mimi.sdk.ux.util.UiUtils.setDefaultThrottledClick
import io.mimi.sdk.ux.widget.BaseBottomSheetDialogFragment

internal class PersonalizationResultsWithLevelsBottomDialogFragment : BaseBottomSheetDialogFragment() {

  override val fullHeight: Boolean = true

  /**
   * This is a plain field, not part of the arguments, so it reverts to the empty lambda if the
   * system recreates the fragment.
   */
  var onDismissFun: () -> Unit = {}

  /**
   * This is read from the bundle on each access rather than cached; it is only accessed once, in
   * onViewCreated.
   */
  private val personalizationLevels: List<PersonalizationLevelsItem>
    get() = levelsBundler.readFromBundle(requireArguments(), EXTRA_PERSONALIZATION_LEVELS)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The base class's view must be a non-null ViewGroup, since the results layout is inflated and
    // attached into it; otherwise the cast throws.
    return super.onCreateView(inflater, container, savedInstanceState).also { bottomDialogLayout ->
      inflater.inflate(
        R.layout.mimi_fragment_dialog_bottom_personalization_results,
        bottomDialogLayout as ViewGroup, true
      )
    }
  }

  override fun onDismiss(dialog: DialogInterface) {
    onDismissFun()
    super.onDismiss(dialog)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<PersonalizationResultsView>(R.id.ctPersonalizationResultsView).apply {
      setPersonalizationLevels(personalizationLevels)
    }
    // The binding is built on the root from getRootViewForViewBindings. The close button calls
    // dismiss, which goes through onDismiss and so also runs onDismissFun.
    MimiFragmentDialogBottomPersonalizationResultsBinding.bind(view.getRootViewForViewBindings())
      .closeBtn
      .setDefaultThrottledClick { dismiss() }
  }

  companion object {
    const val EXTRA_PERSONALIZATION_LEVELS = "extra_personalization_levels"

    fun newInstance(
      personalizationLevels: List<PersonalizationLevelsItem>
    ): PersonalizationResultsWithLevelsBottomDialogFragment {
      return PersonalizationResultsWithLevelsBottomDialogFragment().apply {
        arguments = Bundle().apply {
          levelsBundler.writeToBundle(this, EXTRA_PERSONALIZATION_LEVELS, personalizationLevels)
        }
      }
    }

    /**
     * newInstance and personalizationLevels share this one bundler, so the levels are written and
     * read in the same format.
     */
    private val levelsBundler = PersonalizationLevelsBundler()
  }
}
