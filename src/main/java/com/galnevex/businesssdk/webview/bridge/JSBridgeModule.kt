package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.StringBuilderFactory
import org.json.JSONObject

interface JSBridgeModule {
    
    val moduleName: String
    
    val supportedMethods: List<String>
    
    fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?)
    
    fun initialize() {}
    
    fun release() {}
    
    fun getVersion(): String = "1.0"
    
    fun getDescription(): String = StringBuilderFactory.create("JSBridge模块：").append(moduleName).toString()
}
