/*
 * Opens one IMMKVManagerWrapper for each store name.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

import android.content.Context

interface IMMKVAdapter {
    fun newMMKVManager(context: Context, name: String): IMMKVManagerWrapper
}
