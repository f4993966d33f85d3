/*
 * Turns a stream of the active group into triggers only when the group changes, and reports
 * whether a group is active. The filter step records every group it receives, whether or not it
 * passes.
 */
package io.mimi.sdk.core.internal.processing.recommendation.detection

import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.model.group.MimiGroup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

internal class ActiveGroupChangedDetector(
    private val activeGroupFlow: Flow<MimiGroup?>
) : RecommendationTriggerDetector<RecommendationTrigger.ActiveGroupChanged> {
    /**
     * Each group is compared with lastGroup before being stored in it, so the input A, A, null
     * yields two triggers: one for A and one for null.
     */
    override fun detect(): Flow<RecommendationTrigger.ActiveGroupChanged> =
        activeGroupFlow
            .filter { group -> hasChanged(group).also { lastGroup = group } }
            .map { group -> RecommendationTrigger.ActiveGroupChanged(statusOf(group)) }

    /**
     * These fields live on the instance, so collecting detect's flow a second time starts from the
     * state the first collection left behind.
     */
    private var lastGroup: MimiGroup? = null
    private var initial = true

    // The first group is always reported, later ones only when they differ from the last one seen
    private fun hasChanged(newGroup: MimiGroup?): Boolean =
        (initial || newGroup != lastGroup)
            .also { initial = false }

    private fun statusOf(mimiGroup: MimiGroup?): ActiveGroupStatus =
        if (mimiGroup == null) ActiveGroupStatus.HasNoActiveGroup
        else ActiveGroupStatus.HasActiveGroup
}
