/*
 * Records each native API call and each result, then reports them in batches as a track event.
 * onApiCall and onApiResult append to one shared list. onApiResult, onDestroy or a direct flush
 * call drains that list, and a batch is sent only when apiTrackEnabled is true. For request-style
 * methods, each record also carries a URL or API name, read by reflection from the params object.
 * Separately, the running call count is reported when the FMP time attribute changes.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import androidx.annotation.Keep

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.channel.ApiParamSpec
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec
import com.zenlanex.smart.gzlminiapp.core.tangram.TTTRule
import com.zenlanex.smart.gzlminiapp.core.track.TrackEventBuilder.Companion.eventBuilder
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

import java.lang.reflect.Field

/**
 * Track native api call events
 */
class NativeApiTracker(parent: Tracker?) : Tracker(parent), Loggable {

    companion object {

        /**
         * Maximum numbers of log records, when reaching this maximum count, appended records will be flushed directly
         */
        private const val MAX_API_RECORDS = 100
    }

    private val tag = Tag("NativeApiTracker")
    /**
     * Evaluated on the first flush or isApiTrackEnabled call, then fixed for this tracker's
     * lifetime.
     */
    private val apiTrackEnabled: Boolean by lazy {
        TTTRule.calculateApiTrack()
    }

    /**
     * Keyed by method name rather than property name, so each method resolves its field once per
     * tracker.
     */
    private val cachedField = mutableMapOf<String, Field?>()

    @Keep
    class ApiRecord(
        val module: String,
        val method: String,
        val type: String,
        val time: Long? = null,
        val api: String? = null
    )

    private val apiRecords = mutableListOf<ApiRecord>()
    /**
     * Only ever incremented, so flush never resets it; it counts calls since construction.
     */
    private var apiCount = 0

    fun isApiTrackEnabled(): Boolean = apiTrackEnabled

    override fun onDestroy() {
        // Flush all pending records
        flush()
    }

    /**
     * Only appends; the size limit is checked in onApiResult, so a run of calls without results
     * can grow the list past 100.
     */
    fun onApiCall(module: String, method: String, params: ApiParamSpec?) {
        apiCount++
        apiRecords.add(ApiRecord(module, method, "call", api = getRequestApi(method, params)))
    }

    /**
     * Picks the public field that holds the target: "url" for request, "api" for the two other
     * request methods; any other method gets a null api.
     */
    private fun getRequestApi(method: String, params: ApiParamSpec?) = when (method) {
        "request" -> {
            params?.resolveApiProperty(method, "url")
        }
        "apiRequestByAtop",
        "apiRequestByHighway" -> {
            params?.resolveApiProperty(method, "api")
        }
        else -> null
    }

    private fun ApiParamSpec.resolveApiProperty(
        key: String,
        property: String
    ): String? {
        // When resolveOrNull yields null, no field is looked up and the result is null.
        return resolveOrNull()?.let { params ->
            var field: Field? = null
            if (cachedField.containsKey(key)) {
                field = cachedField[key]
            } else {
                field = try {
                    // getField finds only public fields, inherited ones included; any failure
                    // becomes null.
                    params.javaClass.getField(property)
                } catch (e: Exception) {
                    null
                }
                // A missing field is cached as null so the lookup is not repeated
                cachedField[key] = field
            }
            field?.let { field ->
                try {
                    // A null field value stays null; any other value is recorded through its
                    // toString.
                    field.get(params)?.toString()
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    fun onApiResult(
        module: String,
        method: String,
        params: ApiParamSpec?,
        result: ApiResultSpec
    ) {
        apiRecords.add(
            ApiRecord(
                module,
                method,
                if (result.success) "success" else "fail",
                result.duration(),
                getRequestApi(method, params)
            )
        )
        // With 99 pending records, this result makes 100 and triggers a flush, which empties the
        // list even when tracking is disabled.
        if (apiRecords.size >= MAX_API_RECORDS) {
            flush()
        }
    }

    override fun onAttributeChanged(key: AttributeKey<*>, oldValue: Any?, newValue: Any?) {
        // The count is sent on every change of this attribute, regardless of apiTrackEnabled.
        if (key == ATTRIBUTE_FMP_TIME) {
            if (this.isEnabled(LogType.I)) {
                logI("Report api count on fmp")
            }
            eventBuilder("a10728ac6e9818e26356148f9268d799")
                .params(
                    "count" to apiCount
                )
                .send()
        }
    }

    fun flush() {
        // The shared list is copied and cleared before reporting, so cleared records are dropped
        // even when reporting is skipped.
        val localRecords = mutableListOf<ApiRecord>()
        localRecords.addAll(apiRecords)
        apiRecords.clear()

        if (apiTrackEnabled && localRecords.isNotEmpty()) {
            if (this.isEnabled(LogType.I)) {
                logI("Report api records")
            }
            eventBuilder("eb6a011348430f47b56f042d00610f8c")
                .params(
                    "callTrack" to localRecords
                )
                .send()
        } else {
            if (this.isEnabled(LogType.I)) {
                logI("Skip reporting apo records: apiTrackEnable=$apiTrackEnabled, dataSize=${localRecords.size}")
            }
        }
    }

    override val logTag: String get() = tag.logTag

    override fun isEnabled(level: LogType): Boolean = tag.isEnabled(level)

    override fun isAssertEnabled(): Boolean = tag.isAssertEnabled()

    override fun logV(message: String) = tag.logV(message)

    override fun logD(message: String) = tag.logD(message)

    override fun logI(message: String) = tag.logI(message)

    override fun logW(message: String) = tag.logW(message)

    override fun logE(message: String) = tag.logE(message)

    override fun logE(ex: Exception, message: String) = tag.logE(ex, message)

    override fun assert_(expr: Boolean, lazyMessage: () -> String) = tag.assert_(expr, lazyMessage)
}
