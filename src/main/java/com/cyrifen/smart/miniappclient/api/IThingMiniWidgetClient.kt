package com.cyrifen.smart.miniappclient.api

/**
 * The mini-app widget client; it has no members of its own.
 */
interface IThingMiniWidgetClient
