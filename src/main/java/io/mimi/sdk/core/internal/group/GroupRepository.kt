/*
 * Declares what a group repository must expose: the full group list wrapped in AsyncState, and a
 * nullable active group.
 */
package io.mimi.sdk.core.internal.group

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.group.MimiGroup

internal interface GroupRepository {
  val mimiGroups: MimiObservable<AsyncState<List<MimiGroup>>>
  val activeGroup: MimiObservable<MimiGroup?>
}
