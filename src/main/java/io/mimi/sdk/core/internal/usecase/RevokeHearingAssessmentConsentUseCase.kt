/*
 * Declares a suspend call that revokes the user's hearing assessment consent.
 */
package io.mimi.sdk.core.internal.usecase

interface RevokeHearingAssessmentConsentUseCase {
    suspend fun revokeConsent()
}
