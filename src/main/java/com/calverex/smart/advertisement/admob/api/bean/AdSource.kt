/*
 * An enum that declares no constants, so it has no values.
 */
package com.calverex.smart.advertisement.admob.api.bean

enum class AdSource
