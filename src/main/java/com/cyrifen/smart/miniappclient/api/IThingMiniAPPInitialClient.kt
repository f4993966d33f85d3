package com.cyrifen.smart.miniappclient.api

/**
 * The mini-app client for start-up; it has no members of its own.
 */
interface IThingMiniAPPInitialClient
