package com.cyrifen.smart.miniappclient.api

/**
 * The mini-app client for developers; it has no members of its own.
 */
interface IThingMiniDevelopClient
