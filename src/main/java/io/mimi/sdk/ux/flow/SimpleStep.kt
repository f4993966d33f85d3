/*
 * A Step configured entirely by a SimpleStepData. It asks for a title header and a button footer.
 * On attach it fills them with the data's texts and wires the footer button to navigation through
 * the step's flowCoordinator.
 */
package io.mimi.sdk.ux.flow

import android.app.Activity
import io.mimi.sdk.ux.flow.view.FooterSection
import io.mimi.sdk.ux.flow.view.HeaderSection
import io.mimi.sdk.ux.flow.view.Section
import kotlin.reflect.KClass

open class SimpleStep(private val data: SimpleStepData): Step(data.toolbarData) {

    override val headerClass: KClass<out Section>? = TitleHeaderSection::class

    override val footerClass: KClass<out Section>? = ButtonFooterSection::class

    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        super.attach(activity, header, content, footer)
        // Sections may be null or of another type, so each is set up only after a type check.
        if(header is HeaderSection) {
            header.setTitle(data.headerText)
            header.setHeaderVisible(data.showHeader)
        }

        if(footer is FooterSection) {
            footer.setButtonTitle(data.footerText)
            // The button is enabled only when a tap handler exists.
            footer.setButtonEnabled(data.footerButtonOnTap != null)
            footer.setAction {
                // If the handler returns null, nothing is navigated to. Otherwise the coordinator
                // moves to the returned location.
                data.footerButtonOnTap?.invoke()?.let { flowCoordinator.navigateTo(it) }
            }

        }

    }

    override fun toString(): String {
        return data.toString()
    }
}
