/*
 * Declares a singleton object that has no members or behavior.
 */
package com.calverex.smart.earphone.enhance.common.event

object SpeechEventLogger
