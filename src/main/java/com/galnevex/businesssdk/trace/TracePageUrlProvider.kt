/*
 * Declares a nullable page URL that implementing classes expose for tracing.
 */
package com.galnevex.businesssdk.trace

interface TracePageUrlProvider {
    val tracePageUrl: String?
}
