/*
 * Empty marker type that applyWithTimeout on a processing parameter returns.
 */
package io.mimi.sdk.core.controller.processing

interface MimiParameterApplicator {
}
