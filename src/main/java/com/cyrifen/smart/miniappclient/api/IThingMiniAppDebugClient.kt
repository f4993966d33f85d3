package com.cyrifen.smart.miniappclient.api

/**
 * The mini-app client for debugging; it has no members of its own.
 */
interface IThingMiniAppDebugClient
