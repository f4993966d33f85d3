@file:JvmName("GZLAtopRequestFunctionApp")

package com.zenlanex.smart.gzlminiapp.core.download

import android.content.Context
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

/**
 * Info requests of a function app (a functional page a mini app opens): the same info API as a
 * mini app, with the product and device the function app runs for.
 */
fun GZLAtopRequest.requestMiniAppInfo(
    miniProgramId: String,
    versionId: String?,
    productId: String?,
    miniProgramSdkVer: String,
    version: String?,
    miniProgramDevId: String?,
    context: Context?,
    responseListener: OnResponseListener<MiniAppInfo>,
) = requestMiniAppInfo(miniProgramId, null, productId, miniProgramSdkVer, version, miniProgramDevId, null, responseListener)

fun GZLAtopRequest.requestPreviewMiniAppInfo(
    miniProgramId: String,
    versionId: String?,
    productId: String?,
    miniProgramSdkVer: String,
    version: String?,
    flag: String?,
    miniProgramDevId: String?,
    context: Context?,
    responseListener: OnResponseListener<MiniAppInfo>,
) = requestPreviewMiniAppInfo(miniProgramId, null, productId, miniProgramSdkVer, version, null, miniProgramDevId, null, responseListener)
