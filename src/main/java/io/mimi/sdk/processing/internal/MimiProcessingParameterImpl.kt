package io.mimi.sdk.processing.internal

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.processing.MimiApplicatorResult
import io.mimi.sdk.processing.MimiProcessingParameter
import io.mimi.sdk.processing.MimiProcessingParameterDataSource
import io.mimi.sdk.processing.ProcessingParameterApplicatorFailedException
import io.mimi.sdk.processing.ProcessingParameterDataSourceException
import io.mimi.sdk.processing.ProcessingParameterDataSourceUndefinedException
import io.mimi.sdk.processing.ProcessingParameterResult
import io.mimi.sdk.processing.ProcessingParameterState
import io.mimi.sdk.processing.ProcessingParameterUpdateState
import kotlin.time.Duration

internal class MimiProcessingParameterImpl<T>(
    initialValue: T,
    applicator: suspend (T) -> Unit,
    timeout: Duration,
    onChangedHandler: ((T) -> Unit)? = null,
    presetDataSource: MimiProcessingParameterDataSource<T>? = null,
    private val tag: String? = null
) : MimiProcessingParameter<T> {

    /// Use the factory to create the applicator that wraps the applicator function and its timeout.
    private val applicatorFactory = ProcessingParameterApplicatorFactory()
    private val applicator = applicatorFactory.createApplicator<T>(
        latestValue = ApplicatorValue.Applied<T>(initialValue),
        apply = { value: T -> applicator(value); MimiApplicatorResult.Success },
        applyTimeout = timeout,
    )

    private val onChanged: ((T) -> Unit)? = onChangedHandler

    private val dataSource: MimiProcessingParameterDataSource<T>? = presetDataSource

    /**
     * The state starts as Applied because the applicator is created already holding
     * Applied(initialValue). Setting the initial value again therefore calls no applicator.
     */
    private val state = ProcessingParameterState(
        value = initialValue,
        updateState = ProcessingParameterUpdateState.Applied
    )

    val observable = MimiObservable(
        initial = state,
        tag = tag,
    ).setOnChange {
        @Suppress("UNCHECKED_CAST")
        onChanged?.invoke(it.value as T)
    }

    /**
     * Reads go through the observable, because the state field above only seeds it and is never
     * updated.
     */
    private val safeState get() = observable.stateValue

    // The state is seeded with a value of T and only ever set to values of T.
    @Suppress("UNCHECKED_CAST")
    override val value: T get() = safeState.value as T

    override suspend fun setValue(value: T): ProcessingParameterResult {
        return update("apply") { lockedUpdater ->
            applyValue(
                newValue = value,
                lockedUpdater = lockedUpdater
            )
        }
    }

    override suspend fun fetch(): ProcessingParameterResult {
        return update("load") { lockedUpdater ->
            loadAndApply(
                lockedUpdater = lockedUpdater
            )
        }
    }

    override suspend fun observe(tag: String, observer: (T) -> Unit) {
        observable.observe(tag = tag) {
            @Suppress("UNCHECKED_CAST")
            observer(it.value as T)
        }
    }

    /// Attempt to pass the new value to the applicator and update state accordingly.
    /// Equatable check to see if we should even try to apply the change to the underlying API.
    private suspend fun applyValue(
        newValue: T,
        lockedUpdater: (((ProcessingParameterState<T>) -> ProcessingParameterState<T>) -> Unit)
    ): ProcessingParameterResult = performApply(
        intendedValue = newValue,
        force = false,
        lockedUpdater = lockedUpdater
    )

    /// If this parameter is configured with a data source load the value assigned to it into the state and apply
    /// using the parameter.
    private suspend fun loadAndApply(
        lockedUpdater: (((ProcessingParameterState<T>) -> ProcessingParameterState<T>) -> Unit)
    ): ProcessingParameterResult {
        if(dataSource == null) {
            val error = ProcessingParameterDataSourceUndefinedException(
                message = "ProcessingParameter: (${identifier()}) is not configured with a data source"
            )
            // Failed carries no value because no value was resolved to apply.
            lockedUpdater {
                it.copy(
                    updateState = ProcessingParameterUpdateState.Failed(
                        newValue = null,
                        cause = error
                    )
                )
            }
            return ProcessingParameterResult.Failure(error)
        }
        try {
            lockedUpdater {
                it.copy(
                    updateState = ProcessingParameterUpdateState.Loading
                )
            }
            // The data source receives the value currently held in the observable state. The
            // result then goes through the same equality skip as setValue.
            val newValue = dataSource.resolve(value)
            return performApply(
                intendedValue = newValue,
                force = false,
                lockedUpdater = lockedUpdater
            )
        } catch (e: Exception) {
            // This catch also covers performApply, so an exception thrown while applying is
            // reported as a data source error. Applicator failures returned as results are
            // reported as applicator errors instead.
            val error = ProcessingParameterDataSourceException(e)
            lockedUpdater {
                it.copy(
                    updateState = ProcessingParameterUpdateState.Failed(
                        newValue = null,
                        cause = error,
                    )
                )
            }
            return ProcessingParameterResult.Failure(error)
        }
    }

    /// Identifies this parameter in messages, falling back to its hash code when no tag is set.
    private fun identifier(): String = (tag ?: hashCode()).toString()

    /// If we're not supposed to force the application of the value and the value is the same just return.
    /// Otherwise it will trigger the Applying update, attempt to apply the value via the applicator
    /// and then update the ProcessingParameterState with the new value and an Applied update.
    /// if there is a failure at any point, update with the error.
    private suspend fun performApply(
        intendedValue: T,
        force: Boolean,
        lockedUpdater: (((ProcessingParameterState<T>) -> ProcessingParameterState<T>) -> Unit)
    ): ProcessingParameterResult {
        // The skip compares against the applicator's last applied value, not the state value, so
        // it depends on T's equals. With force set, the applicator is always called.
        if((applicator.currentValue == ApplicatorValue.Applied<T>(intendedValue)) && !force) {
            lockedUpdater {
                it.copy(updateState = ProcessingParameterUpdateState.Applied)
            }
            return ProcessingParameterResult.Success
        }

        // Applying is published before the suspending apply call, so observers see the pending
        // value while it runs.
        lockedUpdater {
            it.copy(
                updateState = ProcessingParameterUpdateState.Applying(intendedValue)
            )
        }

        val applyResult = applicator.apply(intendedValue)

        if(applyResult is MimiApplicatorResult.Failure) {
            val error = ProcessingParameterApplicatorFailedException(
                message = applyResult.reason
            )
            // The failed update records the value that was attempted, while the state value keeps
            // the last successfully applied one.
            lockedUpdater {
                it.copy(
                    updateState = ProcessingParameterUpdateState.Failed(
                        newValue = intendedValue,
                        cause = error
                    )
                )
            }
            return ProcessingParameterResult.Failure(error)
        }

        // The state value changes only here, after the applicator succeeds. Failures and loading
        // leave the previous value in place.
        lockedUpdater {
            it.copy(
                value = intendedValue,
                updateState = ProcessingParameterUpdateState.Applied
            )
        }

        return ProcessingParameterResult.Success
    }

    /// Takes the current value and applies it to synchronize the applicators internal state to match
    /// the existing state state.
    private suspend fun reapply(
        lockedUpdate: (((ProcessingParameterState<T>) -> ProcessingParameterState<T>) -> Unit)
    ): ProcessingParameterResult = performApply(
        intendedValue = value,
        force = true,
        lockedUpdater = lockedUpdate
    )

    /**
     * Reapply the current value stored in state by the ProcessingParameter to the applicator to
     * synchronize the applicator with the state value.
     * @see ProcessingParameterResult
     * @return The result of the operation.
     */
    suspend fun synchronizeApplicator(): ProcessingParameterResult {
        // Forcing the apply pushes the stored value even when the applicator already reports it as
        // applied.
        return update("synchronize") { lockedUpdater ->
            reapply(lockedUpdate = lockedUpdater)
        }
    }

    /**
     * Every state transition goes through the updater handed to this block, tagged with the
     * operation name ("apply", "load" or "synchronize").
     */
    private suspend fun update(
        updateTag: String,
        update: suspend (((ProcessingParameterState<T>) -> ProcessingParameterState<T>) -> Unit) -> ProcessingParameterResult
    ): ProcessingParameterResult = observable.update(tag = updateTag, block = update)


}
