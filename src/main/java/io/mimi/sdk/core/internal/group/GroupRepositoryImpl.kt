/*
 * Backs both group observables with a PersistentGroupStore. Each observable is built lazily from
 * the store's current value. Every later change is written back to the store, so observers and
 * storage stay aligned for the life of this object.
 */
package io.mimi.sdk.core.internal.group

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.securestore.PersistentGroupStore

internal class GroupRepositoryImpl(private val groupStore: PersistentGroupStore) : GroupRepository {

  // Persistent Observables

  private val activeGroupLazy: Lazy<MimiObservable<MimiGroup?>> = lazy {
    // Runs on the first read of activeGroup and reads the store only then. Kotlin's default lazy
    // is synchronized, so concurrent first readers share one instance.
    MimiObservable(
        initial = groupStore.activeGroup,
        tag = "activeGroup"
    ).setOnChange { groupStore.activeGroup = it }
  }

  private val mimiGroupsLazy: Lazy<MimiObservable<AsyncState<List<MimiGroup>>>> = lazy {
    // A null stored list becomes emptyList, so observers never see a null list. On change, only
    // it.value is written back, and other AsyncState fields are not persisted.
    MimiObservable(
        initial = AsyncState(value = groupStore.groups ?: emptyList()),
        tag = "mimiGroups"
    ).setOnChange { groupStore.groups = it.value }
  }

  /**
   * Each call returns the same cached observable after the first. The store is therefore read only
   * once per property.
   */
  override val mimiGroups: MimiObservable<AsyncState<List<MimiGroup>>> get() = mimiGroupsLazy.value
  override val activeGroup: MimiObservable<MimiGroup?> get() = activeGroupLazy.value

}
