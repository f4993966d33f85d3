package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * The host's marketing booths; the container asks nothing of them yet.
 */
interface IMarketingBoothAdapter
