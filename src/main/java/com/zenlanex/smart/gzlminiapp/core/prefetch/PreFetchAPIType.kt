package com.zenlanex.smart.gzlminiapp.core.prefetch

/** Which kind of cloud request a prefetch entry makes. */
enum class PreFetchAPIType {
    ATOP,
    HIGHWAY
}
