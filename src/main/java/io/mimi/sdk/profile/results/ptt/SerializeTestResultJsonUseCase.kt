/*
 * Marker type for serializers of one kind of MimiTestResult; it declares no members.
 */
package io.mimi.sdk.profile.results.ptt

import io.mimi.sdk.core.model.tests.MimiTestResult

interface SerializeTestResultJsonUseCase <T : MimiTestResult> {
}
