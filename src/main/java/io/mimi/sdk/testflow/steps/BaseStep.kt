/*
 * Base step that allows leaving when there is no toolbar, or while its up button is shown.
 */
package io.mimi.sdk.testflow.steps

import io.mimi.sdk.ux.flow.Step
import io.mimi.sdk.ux.flow.ToolbarData

internal abstract class BaseStep(toolbarData: ToolbarData?) : Step(toolbarData)  {
    override fun canLeave() = toolbar?.isShowingUpButton ?: true
}
