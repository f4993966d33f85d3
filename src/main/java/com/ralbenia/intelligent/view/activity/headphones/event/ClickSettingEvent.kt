/*
 * Empty serializable event type that carries no data beyond its class.
 */
package com.ralbenia.intelligent.view.activity.headphones.event

import java.io.Serializable

class ClickSettingEvent:Serializable{
}
