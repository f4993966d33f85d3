/*
 * Declares a marker interface with no members, so implementers share only the type.
 */
package com.galnevex.businesssdk.config

interface ModuleInitializer
