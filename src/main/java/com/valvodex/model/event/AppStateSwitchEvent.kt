/*
 * A Serializable event whose read-only flag says whether the app is in the background.
 */
package com.valvodex.model.event

import java.io.Serializable

class AppStateSwitchEvent(val isBackground:Boolean):Serializable
