/*
 * Builds the job that handles a given resource key by matching the key's concrete type, so callers
 * can obtain a job from the key alone.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

/**
 * ResourceJob 工厂的默认实现。
 *
 * 根据具体的 Key 类型创建与之关联的 Job 实例。
 * 新增资源类型时，请在此处添加对应的分支。
 */
class DefaultResourceJobFactory : ResourceJobFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <K : ResourceJob.Key, T> createJob(key: K): ResourceJob<K, T> {
        // Each branch passes the key to the job for that key type; any key type not listed here
        // fails at once with IllegalArgumentException.
        val job = when (key) {
            is SinglePackageKey -> FetchSinglePackageJob(key)
            is SplitPackageKey -> FetchSplitPackageJob(key)
            is ResolveEntryCodeKey -> ResolveEntryCodeJob(key)
            is MiniAppInfoKey -> FetchMiniAppInfoJob(key)
            is MiniAppPackKey -> FetchMiniAppPackageJob(key)
            is FunctionAppInfoKey -> FetchFunctionAppInfoJob(key)
            is FunctionAppPackageKey -> FetchFunctionAppPackageJob(key)
            is FunctionAppI18nKey -> FetchFunctionAppI18nJob(key)
            is FunctionAppResourcesKey -> FetchFunctionAppResourcesJob(key)
            is MiniAppI18nArtifactKey -> FetchMiniAppI18nJob(key)
            is PanelI18nKey -> FetchPanel18nJob(key)
            else -> throw IllegalArgumentException("Unsupported job key type: ${key::class.java.name}")
        }
        // The cast is unchecked, so the caller's T must match the artifact type that the chosen
        // job produces for this key.
        return job as ResourceJob<K, T>
    }
}
