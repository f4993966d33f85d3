/*
 * Mutable holder of client app and device details; stateHeight and naviHeight default to 44,
 * platform to 1.
 */
package com.valvodex.model.home

class AppInfoBean(
    var token: String,
    var action: String,
    var version: String,
    var lang: String,
    var osversion: String,
    var brand: String,
    var model: String,
    var channel: String,
    var apptype: Int = 0,
    var stateHeight: Int = 44,
    var naviHeight: Int = 44,
    var platform: Int = 1
)
