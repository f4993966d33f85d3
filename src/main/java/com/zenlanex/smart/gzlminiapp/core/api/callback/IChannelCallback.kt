package com.zenlanex.smart.gzlminiapp.core.api.callback

/**
 * Reports the course of a container API call: progress, then success or failure, then completion.
 */
interface IChannelCallback {
    fun success(result: PluginResult?)

    fun fail(result: PluginResult?)

    fun progress(result: PluginResult) {}

    fun complete(result: PluginResult?) {}
}
