package com.zenlanex.smart.gzlminiapp.smart_api.adapter

interface IDomainServiceAdapter {
    /**
     * The region of the account's cloud, e.g. "AY", "EU".
     */
    fun getRegionCode(): String?

    /**
     * Whether a domain check result puts the domain on the black list.
     */
    fun isBlackType(result: Int): Boolean
}
