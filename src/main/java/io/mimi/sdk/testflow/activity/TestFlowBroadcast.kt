package io.mimi.sdk.testflow.activity

import android.content.Context
import android.content.Intent

/**
 * Events of a running hearing test flow, sent as app-local broadcasts so the host app can follow
 * the test (e.g. pause its own audio while the test runs).
 */
enum class TestFlowBroadcast(val action: String) {
    ACTION_START("io.mimi.sdk.testflow.ACTION_START"),
    ACTION_FINISH("io.mimi.sdk.testflow.ACTION_FINISH"),
    ACTION_PAUSE("io.mimi.sdk.testflow.ACTION_PAUSE"),
    ACTION_RESUME("io.mimi.sdk.testflow.ACTION_RESUME"),
    ACTION_TEST_SUBMITTED("io.mimi.sdk.testflow.ACTION_TEST_SUBMITTED"),
    ACTION_TEST_SUBMISSION_FAILED("io.mimi.sdk.testflow.ACTION_TEST_SUBMISSION_FAILED"),
    ;

    /**
     * Sent to this app only.
     */
    fun send(context: Context) {
        context.sendBroadcast(Intent(action).setPackage(context.packageName))
    }
}
