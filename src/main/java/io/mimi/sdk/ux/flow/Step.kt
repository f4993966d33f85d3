/*
 * Defines the base unit of a flow: a coroutine scope on the main thread that names the section
 * classes its fragment should build and takes lifecycle, menu and permission callbacks from that
 * fragment. The fragment calls attach once the sections exist, and attach stores the activity
 * weakly and looks up the coordinator for it. Anything that reads flowCoordinator must run after
 * attach. Every coroutine launched here is a child of one job, which cancelJob ends when the
 * fragment's view is destroyed.
 */
package io.mimi.sdk.ux.flow

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import io.mimi.sdk.ux.flow.view.Section
import io.mimi.sdk.ux.util.WeakRef
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class Step(val toolbar: ToolbarData? = null) : CoroutineScope {

    /**
     * Once this job is cancelled it cannot be reactivated, so coroutines launched in this scope
     * after cancelJob are cancelled at once.
     */
    private val job = Job()
    private val jobContext: CoroutineContext = Dispatchers.Main + job
    override val coroutineContext: CoroutineContext
        get() = jobContext

    /**
     * Optionally allow to show a header with a title.
     */
    open val headerClass: KClass<out Section>? = null

    open val contentClass: KClass<out Section>? = null

    open val footerClass: KClass<out Section>? = null

    /**
     * Set only in attach; runIfForward and runIfBackward throw
     * UninitializedPropertyAccessException if called before it.
     */
    internal lateinit var flowCoordinator: FlowCoordinator

    open var pendingAction: (() -> Any)? = null


    var savedState: Bundle = Bundle()

    // held weakly so the step does not keep the activity alive
    private val activityRef = WeakRef<Activity>()
    /**
     * Reads go through the weak reference, so this can turn null once the activity is collected,
     * even after attach.
     */
    private var activity: Activity? by activityRef

    /**
     * whether activity or fragment allows to leave this step.
     */
    open fun canLeave(): Boolean = true

    open fun cancelJob() = job.cancel()

    /**
     * Zero means the step has no menu, and StepFragment then inflates nothing.
     */
    open fun getMenuResId(): Int = 0

    /**
     * attach activity and flowCoordinator;
     * it is set when the view of the step fragment is created;
     */
    open fun attach(activity: Activity, headerSection: Section?,
                    contentSection: Section?, footerSection: Section?) {
        // The activity is stored before the lookup, so it stays set even if the lookup below
        // throws.
        updateActivity(activity)
        flowCoordinator = FlowCoordinatorFactory.findByActivity(activity)
            ?: throw IllegalStateException()
    }

    /**
     * Throws if attach never ran or the activity has been garbage collected.
     */
    fun requireActivity() = activity ?: throw IllegalStateException()

    open fun onFragmentCreated(fragment: Fragment) {
    }

    open fun onResume() {}

    open fun onPause() {}

    open fun onPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}

    fun updateActivity(activity: Activity?) {
        this.activity = activity
    }

    open fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    fun runIfForward(toBeTriggered: () -> Unit) {
        // The direction is read from the coordinator at call time, so the result depends on the
        // latest navigation.
        if (flowCoordinator.isForward()) {
            toBeTriggered()
        }
    }

    fun runIfBackward(toBeTriggered: () -> Unit) {
        if (!flowCoordinator.isForward()) {
            toBeTriggered()
        }
    }

    /**
     * Falls back to the default object string when the step has no toolbar data.
     */
    override fun toString(): String = toolbar?.toString() ?: super.toString()
}
