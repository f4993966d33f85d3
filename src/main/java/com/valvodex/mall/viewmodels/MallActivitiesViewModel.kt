/*
 * Holds one lazily created MallRequest for the view model's lifetime; observeActivities starts the
 * activities fetch and then attaches the caller's failure and success observers to that request's
 * error and data streams, bound to the given lifecycle owner.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.base.valvodex.request.MallRequest

import kotlin.Lazy

class MallActivitiesViewModel(
    private val stateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Built on first read of request, so every call reuses this one instance.
     */
    private val requestLazy: Lazy<MallRequest> = lazy { createRequest() }
    private fun createRequest(): MallRequest = MallRequest()

    val request: MallRequest
        get() = requestLazy.value

    fun observeActivities(
        version: String,
        type: String,
        owner: LifecycleOwner,
        observerFail: Observer<Any?>,
        observerSuccess: Observer<Any?>,
    ) {
        request.fetchActivities(version, type)
        request.activitiesErrorData.observe(owner, observerFail)
        request.activitiesData.observe(owner, observerSuccess)
    }
}
