/*
 * Registers the test flow contract under a fixed key and launches it at once, passing the result
 * string to a callback.
 */
package io.mimi.sdk.profile.testflow

import androidx.activity.result.ActivityResultRegistry
import androidx.fragment.app.FragmentActivity

/**
 * The registry defaults to the activity's own registry.
 */
internal class TestFlowContractRegister(
    private val activity: FragmentActivity,
    private val activityResultRegistry: ActivityResultRegistry = activity.activityResultRegistry
) {
    fun launchTestFlow(onResult: (String?) -> Unit) {
        activityResultRegistry.register(
            LAUNCH_TEST_FLOW_KEY,
            TestFlowContract(activity)
        ) { result ->
            onResult(result)
        }.launch(Unit)
    }

    companion object {
        private const val LAUNCH_TEST_FLOW_KEY = "io.mimi.sdk.profile.LAUNCH_TEST_FLOW"
    }
}
