/*
 * Selects one of two personalization modes: fine tuning, which carries a Fitting, or manual mode,
 * which carries no data.
 */
package io.mimi.sdk.core.controller.processing.config

import io.mimi.sdk.core.controller.processing.Fitting

public sealed class PersonalizationModeConfiguration {

    public class FineTuning(
        val fitting: Fitting,
    ) : PersonalizationModeConfiguration()

    public object Manual : PersonalizationModeConfiguration()
}
