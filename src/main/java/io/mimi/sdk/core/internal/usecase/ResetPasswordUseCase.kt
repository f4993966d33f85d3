/*
 * Contract for triggering a password reset for the given email address.
 */
package io.mimi.sdk.core.internal.usecase

public interface ResetPasswordUseCase {
	public suspend fun resetPassword(email: String)
}
