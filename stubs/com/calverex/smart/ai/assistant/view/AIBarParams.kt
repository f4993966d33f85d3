// Stand-in for the device SDK's AI assistant bar parameters: the route parameters the bar opens
// the assistant with, and the event (name and parameters) it reports.
package com.calverex.smart.ai.assistant.view

class AIBarParams {
    var routeParams: Map<String, String>? = null
    var eventName: String? = null
    var eventParams: Map<String, Any>? = null
}
