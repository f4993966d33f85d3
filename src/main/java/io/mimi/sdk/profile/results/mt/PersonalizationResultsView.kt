/*
 * A frame layout that inflates the personalization results layout, passes levels to both a bar
 * view and a levels view, and reports appear, disappear and disclaimer events to a view model. The
 * view model comes from the nearest ViewModelStoreOwner in the view tree and is resolved lazily on
 * first use. Tracking calls therefore need the view to sit under such an owner. Inflation happens
 * in init, so setPersonalizationLevels can be called right after construction.
 */
package io.mimi.sdk.profile.results.mt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import io.mimi.sdk.core.model.personalization.PersonalizationLevelsItem
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.databinding.MimiViewPersonalizationResultsBinding
import io.mimi.sdk.profile.results.shared.showInfoDialogForView
import io.mimi.sdk.ux.util.UiUtils.setDefaultThrottledClick

internal class PersonalizationResultsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

  /**
   * This is lazy so the owner lookup waits until first use, which is normally at attach time. If
   * the tree has no owner, requireNotNull throws IllegalArgumentException.
   */
  private val viewModelProviderLazy = lazy {
    ViewModelProvider(requireNotNull(findViewTreeViewModelStoreOwner()) { "ViewModelStoreOwner cannot be null" })
  }
  private val viewModelProvider: ViewModelProvider by viewModelProviderLazy

  private val viewmModelLazy = lazy {
    viewModelProvider.get(PersonalizationResultsViewModel::class.java)
  }
  private val viewmModel: PersonalizationResultsViewModel by viewmModelLazy

  private lateinit var binding: MimiViewPersonalizationResultsBinding

  init {
    setupViews()
  }

  internal fun setupViews() {
    binding = MimiViewPersonalizationResultsBinding
      .inflate(LayoutInflater.from(context), this, true)
      .apply {
        disclaimerBtn.setDefaultThrottledClick { showResultsDisclaimer() }
      }
  }

  internal fun setPersonalizationLevels(levels: List<PersonalizationLevelsItem>) {
    // The bars receive the levels before startAnimation runs, so the animation uses the new data.
    // The levels view only receives the levels.
    binding.soundLevelBars.apply {
      this.levels = levels
      startAnimation(1000L)
    }
    binding.levelsView.levels = levels
  }

  private fun showResultsDisclaimer() {
    showInfoDialogForView(
      context.getString(R.string.mimi_disclaimer_title),
      context.getString(R.string.mimi_disclaimer_body)
    )
    viewmModel.trackDisclaimerAppear()
  }

  override fun onAttachedToWindow() {
    // In the normal flow this is the first use of viewmModel, so the provider and view model are
    // created here.
    viewmModel.trackResultsAppear()
    super.onAttachedToWindow()
  }

  override fun onDetachedFromWindow() {
    viewmModel.trackResultsDisappear()
    super.onDetachedFromWindow()
  }
}
