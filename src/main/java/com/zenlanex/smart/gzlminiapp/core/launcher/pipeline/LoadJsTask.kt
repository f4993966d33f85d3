package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer

/**
 * Base class for loading JS artifacts within the mini-program pipeline.
 *
 * `LoadJsTask` is responsible for loading a specific type of `JsArtifact`
 * into the `JsPipeline`. It checks if the artifact of the given type has already been loaded; if so, it skips creation.
 * Otherwise, it delegates to the subclass to create the artifact, then loads it into the pipeline.
 *
 * @param T The specific subclass of `JsArtifact` managed by this task.
 */
abstract class LoadJsTask<T : JsArtifact>(
    container: TaskContainer,
) : Task<Unit>(container) {
    /**
     * Input: Preload flag indicating if this is a preloaded execution.
     */
    val preload: Input<Boolean> by requiredInput()

    /**
     * Input: Target `JsPipeline` to load artifact into.
     */
    val jsPipeline: Input<JsPipeline> by requiredInput()

    /**
     * Returns the class of the artifact managed by this task.
     * Used to check if the specific artifact type is already loaded.
     */
    abstract fun getArtifactType(): Class<T>

    /**
     * Creates the artifact asynchronously or synchronously.
     * Must call [onArtifactCreated] with the result when finished.
     */
    abstract fun createArtifact()

    /**
     * Proceeds with loading when no artifact loading is needed.
     */
    fun nothingToLoad() {
        // Completes without touching the pipeline.
        notifyComplete(Unit)
    }

    /**
     * Callback triggered when the artifact is created.
     * Loads the artifact into the pipeline and notifies completion.
     *
     * @param artifact The created artifact instance.
     */
    fun onArtifactCreated(artifact: JsArtifact) {
        // A result arriving after cancellation is dropped and the task never reports completion.
        if (!cancelRequested) {
            val isPreload = preload.getOrThrow()
            // Throws if either required input was never set.
            jsPipeline.getOrThrow().loadJsArtifact(artifact, isPreload)
            notifyComplete(Unit)
        }
    }

    override fun onExecute() {
        // An artifact of this type already in the pipeline, for example from a preload, is not
        // created again.
        if (!jsPipeline.getOrThrow().isArtifactTypeLoaded(getArtifactType())) {
            createArtifact()
        } else {
            notifyComplete(Unit)
        }
    }
}
