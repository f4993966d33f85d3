/*
 * Extension functions on MiniApp that build effective permission lists and decide how function
 * pages are handled. Each list getter starts with the app's own authControlVO list and then
 * appends the matching list from every entry of miniFunctionAppMap, in map iteration order.
 * Duplicates are kept, and a missing info or authControlVO adds nothing. isAutonomyFunc and
 * shouldLoadFunctionResource rely on GZLFunctionalUtils to parse the function key out of a route
 * path.
 */
@file:JvmName("GZLFunctionalUtilsKt")

package com.zenlanex.smart.gzlminiapp.core.utils

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.FunctionalPageConfigBean

/**
 * Returns a new list each call, with the app's own routes first and those of each function app
 * after them.
 */
internal fun MiniApp.getRouterList() : List<String> {
    val routerList = mutableListOf<String>()
    val selfConfig = miniAppInfo?.authControlVO?.routerList ?: emptyList()
    routerList.addAll(selfConfig)
    for (entry in miniFunctionAppMap.entries) {
        val miniFunctionInfo = entry.value.miniFunctionInfo
        val info = miniFunctionInfo?.authControlVO?.routerList ?: emptyList()
        routerList.addAll(info)
    }
    return routerList
}

/**
 * Merges authApiList with the same own-first, then function-app order as getRouterList.
 */
internal fun MiniApp.getAuthApiList() : List<String> {
    val authApiList = mutableListOf<String>()
    val selfAuthApiList = miniAppInfo?.authControlVO?.authApiList ?: emptyList()
    authApiList.addAll(selfAuthApiList)
    for (entry in miniFunctionAppMap.entries) {
        val miniFunctionInfo = entry.value.miniFunctionInfo
        val info = miniFunctionInfo?.authControlVO?.authApiList ?: emptyList()
        authApiList.addAll(info)
    }
    return authApiList
}

/**
 * Merges staticResourceNameList in the same way, own entries first.
 */
internal fun MiniApp.getStaticResourceNameList() : List<String> {
    val staticResourceNameList = mutableListOf<String>()
    val selfNameList = miniAppInfo?.authControlVO?.staticResourceNameList ?: emptyList()
    staticResourceNameList.addAll(selfNameList)
    for (entry in miniFunctionAppMap.entries) {
        val miniFunctionInfo = entry.value.miniFunctionInfo
        val info = miniFunctionInfo?.authControlVO?.staticResourceNameList ?: emptyList()
        staticResourceNameList.addAll(info)
    }
    return staticResourceNameList
}

/**
 * Request domains allowed by the app itself or by any loaded function app.
 */
internal fun MiniApp.getLegalRequestDomainNameList() : List<String> {
    val legalRequestDomainNameList = mutableListOf<String>()
    val selfDomainList = miniAppInfo?.authControlVO?.legalRequestDomainNameList ?: emptyList()
    legalRequestDomainNameList.addAll(selfDomainList)
    for (entry in miniFunctionAppMap.entries) {
        val miniFunctionInfo = entry.value.miniFunctionInfo
        val info = miniFunctionInfo?.authControlVO?.legalRequestDomainNameList ?: emptyList()
        legalRequestDomainNameList.addAll(info)
    }
    return legalRequestDomainNameList
}

/**
 * Download domains merged in the same own-first order.
 */
internal fun MiniApp.getLegalDownloadFileDomainNameList() : List<String> {
    val legalDownloadFileDomainNameList = mutableListOf<String>()
    val selfDomainList = miniAppInfo?.authControlVO?.legalDownloadFileDomainNameList ?: emptyList()
    legalDownloadFileDomainNameList.addAll(selfDomainList)
    for (entry in miniFunctionAppMap.entries) {
        val miniFunctionInfo = entry.value.miniFunctionInfo
        val info = miniFunctionInfo?.authControlVO?.legalDownloadFileDomainNameList ?: emptyList()
        legalDownloadFileDomainNameList.addAll(info)
    }
    return legalDownloadFileDomainNameList
}

/**
 * Upload domains merged in the same own-first order.
 */
internal fun MiniApp.getLegalUploadFileDomainNameList() : List<String> {
    val legalUploadFileDomainNameList = mutableListOf<String>()
    val selfDomainList = miniAppInfo?.authControlVO?.legalUploadFileDomainNameList ?: emptyList()
    legalUploadFileDomainNameList.addAll(selfDomainList)
    for (entry in miniFunctionAppMap.entries) {
        val miniFunctionInfo = entry.value.miniFunctionInfo
        val info = miniFunctionInfo?.authControlVO?.legalUploadFileDomainNameList ?: emptyList()
        legalUploadFileDomainNameList.addAll(info)
    }
    return legalUploadFileDomainNameList
}

/**
 * True when this app runs function pages, checked first by its own id, then by the function id in
 * its path, then by any function app sharing its appId.
 */
internal fun MiniApp.isAutonomyFunc() : Boolean {
    // With no function apps loaded, nothing can match.
    if (miniFunctionAppMap.isEmpty()) {
        return false
    }
    // 单应用
    if (miniFunctionAppMap.containsKey(this.miniAppId)) {
        return true
    }
    // 多应用
    val functionId = GZLFunctionalUtils.getFunctionIdByPath(this.path)
    if (functionId.isNullOrEmpty()) {
        return false
    }
    if (miniFunctionAppMap.containsKey(functionId)) {
        return true
    }
    // Last fallback: match function apps by their appId rather than by their map key.
    val filter = miniFunctionAppMap.filterValues {
        this.miniAppId == it.appId
    }
    return filter.isNotEmpty()
}

internal fun MiniApp.shouldLoadFunctionResource(pagePath: String, functionConfig: FunctionalPageConfigBean): Boolean {
    // 判断是否是多功能页面
    if (!GZLFunctionalUtils.isFunctionPageRoute(pagePath)) {
        return false
    }
    // 是否是当前功能的页面
    val functionKey = GZLFunctionalUtils.getFunctionalKeyByPath(pagePath)
    // The route's key may name the function by either its appId or its entryCode.
    if (functionKey != functionConfig.appId && functionKey != functionConfig.entryCode) {
        return false
    }
    // 是否已经成功缓存
    val app = functionConfig.appId?.let { miniFunctionAppMap[it] }
        ?: functionConfig.entryCode?.let { miniFunctionAppMap[it] }
    if (app == null) {
        return false
    }
    // True only for a known function app that has no functionConfig set yet.
    return app.functionConfig == null
}
