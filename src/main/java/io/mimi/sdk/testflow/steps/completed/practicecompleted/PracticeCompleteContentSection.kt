/*
 * Content area of the practice-complete screen, with its layout given by layoutId. bindActions
 * finds the bottom buttons through view binding on the section's root view. It gives the compact
 * button the restart label and handler, and the main button the continue label and handler.
 */
package io.mimi.sdk.testflow.steps.completed.practicecompleted

import android.view.View
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiContentPracticeRoundCompleteBinding
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.util.UiUtils

internal class PracticeCompleteContentSection(
    view: View
) : ContentSection(view) {
    override val layoutId = R.layout.mimi_content_practice_round_complete

    fun bindActions(
        restartPracticeClicked: () -> Unit,
        nextClicked: () -> Unit
    ) {
        // A binding is made on each call, so calling bindActions again sets both labels and click
        // handlers anew.
        MimiContentPracticeRoundCompleteBinding.bind(getRootViewForViewBindings()).bottomButtons.apply {
            compactActionButton.apply {
                setText(R.string.mimi_flow_practice_complete_action_restart)
                UiUtils.setOnClick(this, restartPracticeClicked)
            }
            actionButton.apply {
                setText(R.string.mimi_flow_practice_complete_action)
                UiUtils.setOnClick(this, nextClicked)
            }
        }

    }
}
