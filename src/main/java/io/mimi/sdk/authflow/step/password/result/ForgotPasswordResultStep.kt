/*
 * On attach, this forgot-password result step sets up its content section so that closing returns
 * to the flow root, then shows the success state in a coroutine.
 */
package io.mimi.sdk.authflow.step.password.result

import android.app.Activity
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.Step
import io.mimi.sdk.ux.flow.view.Section
import kotlinx.coroutines.launch

internal class ForgotPasswordResultStep : Step() {

    override val contentClass = ForgotPasswordResultContentSection::class

    internal lateinit var contentSection: ForgotPasswordResultContentSection

    override fun attach(
        activity: Activity,
        headerSection: Section?,
        contentSection: Section?,
        footerSection: Section?
    ) {
        super.attach(activity, headerSection, contentSection, footerSection)
        // This cast fails if the section is null or of another type, and it lets the next call use
        // the parameter directly.
        this.contentSection = contentSection as ForgotPasswordResultContentSection
        contentSection.setupResult(
            close = {
                flowCoordinator.navigateTo(FlowLocation.Root)
            }
        )

        launch {
            this@ForgotPasswordResultStep.contentSection.showSuccess()
        }
    }
}
