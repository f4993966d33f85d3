/*
 * Generic suspending applicator that maps an optional input to an optional output.
 */
package io.mimi.sdk.core.controller.processing.config.model.automatic

//<editor-fold desc="MimiProcessorApplicator">
public interface MimiProcessorApplicator<I, O> {
    public suspend fun apply(input: I?): O?
}
//</editor-fold>
