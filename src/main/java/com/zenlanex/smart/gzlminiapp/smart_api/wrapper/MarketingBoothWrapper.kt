/*
 * Adds no members or default bodies to the marketing booth adapter interface.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMarketingBoothAdapter

interface MarketingBoothWrapper : IMarketingBoothAdapter
