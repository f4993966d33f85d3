/*
 * Hosts one Step in a fragment whose layout has header, content and footer containers. The caller
 * must assign step before the view is created. onViewCreated then builds each section the step
 * asks for, attaches the step and tells it the fragment exists. Later lifecycle, permission and
 * menu callbacks are forwarded to the step. Only fragments created with the activity flag push the
 * step's toolbar data to the action bar on resume. When the view is destroyed, the step's
 * coroutines are cancelled.
 */
package io.mimi.sdk.ux.flow.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.databinding.MimiFragmentStepBinding
import io.mimi.sdk.ux.flow.FlowCoordinatorFactory
import io.mimi.sdk.ux.flow.Step
import io.mimi.sdk.ux.flow.ToolbarData

/**
 * Fragment for each Step in flow
 */
class StepFragment : Fragment(R.layout.mimi_fragment_step) {

    /**
     * Read lazily from the arguments; requireArguments throws if the fragment was created without
     * any.
     */
    private val stepOfActivityLazy = lazy {
        requireArguments().getBoolean(STEP_OF_ACTIVITY)
    }

    private val bindingDelegate = viewBinding(MimiFragmentStepBinding::bind)

    private val binding by bindingDelegate

    lateinit var step: Step

    val isStepOfActivity: Boolean
        get() = stepOfActivityLazy.value

    companion object {

        private const val STEP_OF_ACTIVITY = "STEP_OF_ACTIVITY"

        fun newInstance(stepOfActivity: Boolean): StepFragment =
            StepFragment().apply {
                arguments = bundleOf(
                        STEP_OF_ACTIVITY to stepOfActivity
                )
            }
    }

    private fun updateToolbar() {
        val activity = requireActivity() as? AppCompatActivity
        val actionBar = activity?.supportActionBar
        // Silently does nothing when the activity is not an AppCompatActivity or has no support
        // action bar.
        if (actionBar != null) {
            // A step without toolbar data gets an empty title and no up button; titleVisible is
            // not used here.
            val toolbarData = step.toolbar ?: ToolbarData()
            val newTitle = toolbarData.title
            actionBar.setDisplayHomeAsUpEnabled(toolbarData.isUpButtonVisible)
            actionBar.title = newTitle
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val menuResId = step.getMenuResId()
        // A zero id means no menu, matching setHasOptionsMenu in onViewCreated.
        if (menuResId != 0) {
            inflater.inflate(menuResId, menu)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops every coroutine in the step's scope once the view is gone.
        step.cancelJob()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = requireActivity()
        // The click goes to the coordinator's current step, not necessarily this fragment's step;
        // it throws if there is no coordinator or no current step.
        val currentStep = FlowCoordinatorFactory.findByActivity(activity)
                ?.currentStep()
        ?: throw IllegalStateException()
        return currentStep.onMenuItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        step.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        step.onPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        if (isStepOfActivity) {
            updateToolbar()
        }
        step.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fails with a clear message instead of an uninitialized lateinit access later on.
        if (!::step.isInitialized) {
            throw IllegalStateException("StepFragment has no associated step.")
        }

        val hasMenu = step.getMenuResId() != 0
        setHasOptionsMenu(hasMenu)

        // Each section is optional; createSection builds it by reflection and inflates its layout
        // into the container's first-child ViewStub.
        val headerSection = step.headerClass?.let {
            createSection(it, binding.headerContainer)
        }
        val contentSection = step.contentClass?.let {
            createSection(it, binding.contentContainer)
        }
        val footerSection = step.footerClass?.let {
            createSection(it, binding.footerContainer)
        }
        // Runs after every section exists, so the step receives them; onFragmentCreated then runs
        // with the coordinator already set.
        step.attach(requireActivity(), headerSection, contentSection, footerSection)
        step.onFragmentCreated(this)
    }
}
