package com.zenlanex.smart.gzlminiapp.core.resource.manage

/**
 * Where a resource job takes its result from.
 */
enum class ResourcePolicy {
    /** The job chooses for itself; function-app resources take only this. */
    AUTO,

    /** The cached copy when there is one, otherwise a request. */
    CACHE_FIRST,

    /** The cached copy at once, and a request that refreshes it as well. */
    CACHE_FIRST_AND_REQUEST,

    /** Always a request. */
    FORCE_REQUEST
}
