package io.mimi.sdk.core.internal.group

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.securestore.PersistentGroupStore

internal class GroupRepositoryImpl(private val groupStore: PersistentGroupStore) : GroupRepository {

  // Persistent Observables

  private val activeGroupLazy: Lazy<MimiObservable<MimiGroup?>> = lazy {
    // Every change is written back to groupStore.
    MimiObservable(
        value = groupStore.activeGroup,
        storageKey = "activeGroup"
    ).setOnChange { groupStore.activeGroup = it }
  }

  /**
   * Built on first use and then reused; a missing stored list starts empty, and only the list, not
   * its AsyncState, is saved.
   */
  private val mimiGroupsLazy: Lazy<MimiObservable<AsyncState<List<MimiGroup>>>> = lazy {
    MimiObservable(
        value = AsyncState(value = groupStore.groups ?: emptyList()),
        storageKey = "mimiGroups"
    ).setOnChange { groupStore.groups = it.value }
  }

  override fun getMimiGroups(): MimiObservable<AsyncState<List<MimiGroup>>> = mimiGroupsLazy.value
  override fun getActiveGroup(): MimiObservable<MimiGroup?> = activeGroupLazy.value

}
