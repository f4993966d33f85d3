/*
 * Defines what every bridge module provides: a name, the method names it accepts, and handleCall
 * for dispatch. Lifecycle hooks do nothing by default, and the version defaults to "1.0".
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.StringBuilderFactory
import org.json.JSONObject

interface JSBridgeModule {
    
    fun getModuleName(): String
    
    fun getSupportedMethods(): List<String>
    
    fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?)
    
    fun initialize() {}
    
    fun release() {}
    
    fun getVersion(): String = "1.0"
    
    fun getDescription(): String = StringBuilderFactory.create("JSBridge模块：").append(getModuleName()).toString()
}
