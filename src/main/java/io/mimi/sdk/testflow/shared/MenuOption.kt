/*
 * Ties each menu action to the view id of its menu item through resId.
 */
package io.mimi.sdk.testflow.shared

import io.mimi.sdk.testflow.R

internal enum class MenuOption(val resId: Int) {
    RESUME(R.id.resumeOption),
    PRACTICE_AGAIN(R.id.practiceAgainOption),
    RESTART_TEST(R.id.restartOption),
    SKIP_EAR(R.id.skipOption),
    EXIT(R.id.exitOption)
}
