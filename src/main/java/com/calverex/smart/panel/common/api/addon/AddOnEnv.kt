package com.calverex.smart.panel.common.api.addon

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Sealed: only MiniApp and RnApp exist.
 */
sealed class AddOnEnv {
    /**
     * Maps view container types to the view ids used for certain panel features.
     */
    abstract val viewContainerIds: Map<String, Int>

    /**
     * Says whether the panel app itself is occupying the whole screen.
     *
     * @see [AddOnEnvPropertyKey.ORIENTATION]
     */
    abstract val isPanel: Boolean

    /**
     * An unique token representing the instance of this environment object.
     * It is passed as `envToken` to [PanelCommonService.changePanelAddonsEnvProperties]
     * in order to update this environment object.
     *
     * @see [AddOnEnvPropertyKey]
     */
    abstract val token: Any

    /**
     * Subclasses must define equality themselves; both variants compare by token only.
     */
    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int

    class MiniApp(
        override val token: Any,
        override val isPanel: Boolean,
        override val viewContainerIds: Map<String, Int>,
        val miniAppId: String,
        val extraId: String?
    ) : AddOnEnv() {
        override fun equals(other: Any?): Boolean {
            // Two MiniApp envs with the same token are equal even if miniAppId or extraId differ.
            // A non-MiniApp is never equal.
            return token == (other as? MiniApp)?.token
        }

        override fun hashCode(): Int {
            return token.hashCode()
        }
    }

    class RnApp(
        override val token: Any,
        override val viewContainerIds: Map<String, Int>
    ) : AddOnEnv() {
        /**
         * Always true for RN apps.
         */
        override val isPanel: Boolean = true

        override fun equals(other: Any?): Boolean {
            // An RnApp never equals a MiniApp, even with the same token.
            return token == (other as? RnApp)?.token
        }

        override fun hashCode(): Int {
            return token.hashCode()
        }
    }

    /**
     * Values are String constants used as keys of viewContainerIds.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ViewContainerType {
        companion object {
            /**
             * The general purpose view container, used by [AddOnBinding.attach].
             */
            const val DEFAULT = "default"

            /**
             * A view container in the bottom area.
             */
            const val BOTTOM = "bottom"

            /**
             * A view container at the location of the system safe area.
             */
            const val SAFE_AREA = "safeArea"
        }
    }
}
