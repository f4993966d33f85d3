/*
 * Wraps the test flow activity as an activity-result contract that yields the test flow's result
 * string, or null.
 */
package io.mimi.sdk.profile.testflow

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import io.mimi.sdk.testflow.activity.TestFlowActivity

internal class TestFlowContract(private val activity: Activity) : ActivityResultContract<Unit, String?>() {

    override fun createIntent(context: Context, input: Unit): Intent {
        return TestFlowActivity.createIntent(activity)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        // Any result code other than RESULT_OK, including a cancel, yields null.
        if (resultCode != Activity.RESULT_OK) {
            return null
        }

        // This is null when either the intent or the extra is missing.
        val resultData = intent?.getStringExtra("hearing_test_results")

        return resultData
    }
}
