/*
 * Contract that turns a test type configuration into the action that starts a test.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.core.model.tests.MimiTestTypeConfiguration

internal interface SelectTestTypeConfigurationsUseCase {
    operator fun invoke(configuration: MimiTestTypeConfiguration): TestLaunchAction
}
