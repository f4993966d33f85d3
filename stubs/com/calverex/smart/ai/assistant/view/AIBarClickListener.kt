// Stand-in for the device SDK's AI assistant bar click listener: the text typed or picked on the
// bar, with its extras, action and business data.
package com.calverex.smart.ai.assistant.view

interface AIBarClickListener {
    fun clickEvent(text: String, extras: Map<String, String>?, action: String?, bizData: Map<String, String>?)
}
