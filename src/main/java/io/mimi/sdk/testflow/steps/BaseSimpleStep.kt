/*
 * Base for SimpleStep screens that use the title/subtitle header. It passes the wrapped step data
 * to SimpleStep and fills in the subtitle once the sections are attached.
 */
package io.mimi.sdk.testflow.steps

import android.app.Activity
import io.mimi.sdk.ux.flow.SimpleStep
import io.mimi.sdk.ux.flow.view.Section
import kotlin.reflect.KClass

/**
 * Base class for simple steps using a title/subtitle header.
 */
internal abstract class BaseSimpleStep(private val data: BaseSimpleStepData): SimpleStep(data.data) {

    override val headerClass: KClass<out Section>? = io.mimi.sdk.testflow.steps.TitleSubtitleHeaderSection::class

    /**
     * Leaving is allowed when there is no toolbar; otherwise it is allowed only while the up
     * button is shown.
     */
    override fun canLeave() = toolbar?.isShowingUpButton ?: true

    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        // The parent attach runs first. The subtitle is set only when the header really is a
        // TitleSubtitleHeaderSection; otherwise it is skipped.
        super.attach(activity, header, content, footer)
        (header as? TitleSubtitleHeaderSection)?.setSubtitle(data.subtitle)
    }
}
