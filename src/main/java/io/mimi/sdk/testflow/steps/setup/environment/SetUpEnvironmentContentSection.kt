/*
 * Supplies the layout resource for the content area of the environment setup step.
 */
package io.mimi.sdk.testflow.steps.setup.environment

import android.view.View
import io.mimi.sdk.testflow.R
import io.mimi.sdk.ux.flow.view.ContentSection

internal class SetUpEnvironmentContentSection(view: View) :
    ContentSection(view) {

    override val layoutId = R.layout.mimi_content_setup_environment
}
