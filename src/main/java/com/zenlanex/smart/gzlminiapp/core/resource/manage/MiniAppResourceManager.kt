/*
 * Hands out typed resource requests from one shared instance. Each public method passes its key,
 * its callback and a ResourcePolicy to the inherited startJob, and returns the resulting job to
 * the caller. The key type fixes the artifact type that the callback receives. Every request goes
 * through the single job factory and the handler-based scheduler set up below, so all requests
 * share that scheduler.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag

/**
 * Because this is an object, the factory and the scheduler named "ResourceJobScheduler" are built
 * once, on first access, with verbose turned off.
 */
object MiniAppResourceManager :
    MiniAppResourceManagerInternal(
        resourceJobFactory = DefaultResourceJobFactory(),
        jobScheduler = HandlerScheduler("ResourceJobScheduler"),
        verbose = false,
    ), Loggable by Tag("MiniAppResourceManager") {

    /**
     * Like most methods here, the policy defaults to CACHE_FIRST_AND_REQUEST when the caller
     * passes none.
     */
    fun resolveEntryCode(
        key: ResolveEntryCodeKey,
        callback: ResourceJob.Callback<EntryCodeArtifact>,
        policy: ResourcePolicy = ResourcePolicy.CACHE_FIRST_AND_REQUEST,
    ): ResourceJob<ResolveEntryCodeKey, EntryCodeArtifact> {
        return startJob(key, callback, policy)
    }

    fun fetchMiniAppPackage(
        key: MiniAppPackKey,
        callback: ResourceJob.Callback<MiniAppPackArtifact>,
        policy: ResourcePolicy = ResourcePolicy.CACHE_FIRST_AND_REQUEST,
    ): ResourceJob<MiniAppPackKey, MiniAppPackArtifact> {
        return startJob(key, callback, policy)
    }

    fun fetchFunctionAppPackage(
        key: FunctionAppPackageKey,
        callback: ResourceJob.Callback<FunctionAppPackageArtifact>,
        policy: ResourcePolicy = ResourcePolicy.CACHE_FIRST_AND_REQUEST,
    ): ResourceJob<FunctionAppPackageKey, FunctionAppPackageArtifact> {
        return startJob(key, callback, policy)
    }

    fun fetchMiniAppI18n(
        key: MiniAppI18nArtifactKey,
        callback: ResourceJob.Callback<MiniAppI18nArtifact>,
        policy: ResourcePolicy = ResourcePolicy.CACHE_FIRST_AND_REQUEST,
    ): ResourceJob<MiniAppI18nArtifactKey, MiniAppI18nArtifact> {
        return startJob(key, callback, policy)
    }

    fun fetchFunctionAppResources(
        key: FunctionAppResourcesKey,
        callback: ResourceJob.Callback<FunctionAppResourcesArtifact>,
    ): ResourceJob<FunctionAppResourcesKey, FunctionAppResourcesArtifact> {
        // Callers cannot choose a policy for this request, since AUTO is passed unconditionally.
        return startJob(key, callback, ResourcePolicy.AUTO)
    }

    fun fetchFunctionAppInfo(
        key: FunctionAppInfoKey,
        callback: ResourceJob.Callback<FunctionAppInfoArtifact>,
        policy: ResourcePolicy = ResourcePolicy.CACHE_FIRST_AND_REQUEST,
    ): ResourceJob<FunctionAppInfoKey, FunctionAppInfoArtifact> {
        return startJob(key, callback, policy)
    }

    fun fetchFunctionAppI18n(
        key: FunctionAppI18nKey,
        callback: ResourceJob.Callback<FunctionAppI18nArtifact>,
        policy: ResourcePolicy = ResourcePolicy.CACHE_FIRST_AND_REQUEST,
    ): ResourceJob<FunctionAppI18nKey, FunctionAppI18nArtifact> {
        return startJob(key, callback, policy)
    }

    /**
     * This is the only method without a default policy, so each caller must pass a ResourcePolicy
     * explicitly.
     */
    fun fetchMiniAppInfo(
        key: MiniAppInfoKey,
        callback: ResourceJob.Callback<MiniAppInfoArtifact>,
        policy: ResourcePolicy,
    ): ResourceJob<MiniAppInfoKey, MiniAppInfoArtifact> {
        return startJob(key, callback, policy)
    }

    /**
     * Unlike the others, panel translations default to CACHE_FIRST rather than
     * CACHE_FIRST_AND_REQUEST.
     */
    fun fetchPanelI18n(
        key: PanelI18nKey,
        callback: ResourceJob.Callback<PanelI18nArtifact>,
        policy: ResourcePolicy = ResourcePolicy.CACHE_FIRST,
    ): ResourceJob<PanelI18nKey, PanelI18nArtifact> {
        return startJob(key, callback, policy)
    }
}
