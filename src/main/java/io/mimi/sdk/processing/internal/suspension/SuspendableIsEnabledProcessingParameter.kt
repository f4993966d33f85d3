/*
 * Wraps a Boolean enable parameter so it can be forced off for a while and later restored.
 * suspend() writes false through the delegate and remembers the prior value. resume() writes that
 * value back and clears it. While suspended, setValue may only disable: enabling is refused, and a
 * successful disable replaces the remembered value so resume keeps it off. One mutex serializes
 * suspend, resume and setValue, while observe, fetch and value go straight to the delegate without
 * it.
 */
package io.mimi.sdk.processing.internal.suspension

import io.mimi.sdk.processing.MimiProcessingParameter
import io.mimi.sdk.processing.ProcessingParameterRefusedException
import io.mimi.sdk.processing.ProcessingParameterResult
import io.mimi.sdk.processing.internal.MimiProcessingParameterImpl
import io.mimi.sdk.processing.suspension.SuspensionRequestResult
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.time.Duration

internal class SuspendableIsEnabledProcessingParameter(
    initialValue: Boolean,
    applicator: suspend (Boolean) -> Unit,
    applicatorTimeout: Duration,
    onChanged: ((Boolean) -> Unit)? = null,
    tag: String? = null,
    private val delegate: MimiProcessingParameter<Boolean> = MimiProcessingParameterImpl(
        initialValue, applicator, applicatorTimeout, onChanged, null, tag
    )
) : Suspendable, MimiProcessingParameter<Boolean> {
    /**
     * Value that resume writes back; it only counts while hasSavedValue is true.
     */
    private var savedValue: Boolean? = null
    /**
     * Separate flag so that a saved false still marks the parameter as suspended.
     */
    private var hasSavedValue = false
    /**
     * The kotlinx Mutex is not reentrant, so code holding it must not call suspend, resume or
     * applyValue.
     */
    private val mutex = Mutex()

    override val isSuspended: Boolean
        get() = hasSavedValue

    override suspend fun resume(): SuspensionRequestResult {
        mutex.withLock {
            if (!hasSavedValue) {
                // Nothing is suspended, so there is nothing to restore; this reports isSuspended
                // as false.
                return SuspensionRequestResult.Success(isSuspended)
            }
            val valueToApply = savedValue
            checkNotNull(valueToApply) { "Error: No value to restore for isEnabled" }
            // On failure the saved value is kept, so the parameter stays suspended and resume can
            // be retried.
            return when (val result = delegate.setValue(valueToApply)) {
                is ProcessingParameterResult.Success -> {
                    hasSavedValue = false
                    savedValue = null
                    SuspensionRequestResult.Success(isSuspended)
                }

                is ProcessingParameterResult.Failure -> {
                    SuspensionRequestResult.Failure(result.cause, isSuspended)
                }
            }
        }
    }

    override suspend fun suspend(): SuspensionRequestResult {
        mutex.withLock {
            // If there is a saved value, the suspension also happened previously,
            // then it is already suspended
            if (this@SuspendableIsEnabledProcessingParameter.hasSavedValue) {
                return SuspensionRequestResult.Success(isSuspended = true)
            }

            // If the current value is false skip applying a new value
            if (!value) {
                // Saving false means a later resume writes false, leaving the parameter disabled.
                savedValue = false
                hasSavedValue = true
                return SuspensionRequestResult.Success(isSuspended = true)
            }

            // Otherwise, apply the new value (false) and save the old one
            return when (val result = delegate.setValue(false)) {
                is ProcessingParameterResult.Success -> {
                    // The value was true before this write, so resume will enable it again.
                    savedValue = true
                    hasSavedValue = true
                    SuspensionRequestResult.Success(isSuspended = true)
                }

                is ProcessingParameterResult.Failure -> {
                    // hasSavedValue is still false here, so the failure reports the parameter as
                    // not suspended.
                    SuspensionRequestResult.Failure(
                        result.cause,
                        isSuspended = hasSavedValue
                    )
                }
            }
        }
    }

    override suspend fun observe(
        tag: String,
        observer: (Boolean) -> Unit
    ) {
        this.delegate.observe(tag, observer)
    }

    override suspend fun setValue(value: Boolean): ProcessingParameterResult {
        // Routed through applyValue so the suspension rule and the mutex also apply to outside
        // callers.
        return applyValue(value)
    }

    override suspend fun fetch(): ProcessingParameterResult {
        return this.delegate.fetch()
    }

    override val value: Boolean
        get() = this.delegate.value == true

    suspend fun applyValue(value: Boolean): ProcessingParameterResult {
        mutex.withLock {
            if (isSuspended && value) {
                // Disabling the effect can be done while is suspended,
                // enabling the effect however... no!
                return ProcessingParameterResult.Failure(
                    ProcessingParameterRefusedException("Cannot enable Processing while it is suspended")
                )
            }

            val result = this.delegate.setValue(value)
            // While suspended, only false can reach this point. Enabled, then suspend (saves
            // true), then setValue(false) succeeds, so savedValue becomes false and resume leaves
            // it disabled.
            if (this.isSuspended) {
                if (result == ProcessingParameterResult.Success) {
                    this.savedValue = false
                }
            }
            return result
        }
    }

}
