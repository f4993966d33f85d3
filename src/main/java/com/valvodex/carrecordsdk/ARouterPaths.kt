/*
 * Declares a singleton with no members; the route strings in SdkManager are written inline
 * instead.
 */
package com.valvodex.carrecordsdk

object ARouterPaths
