/*
 * Key for a resolve job; data-class equality makes two keys with the same entry code equal.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

data class ResolveEntryCodeKey(val entryCode: String) : ResourceJob.Key {

}
