// Stand-in for the device SDK's AI assistant bundle: where an AI bar is asked for (a mini-app, a panel).
package com.calverex.smart.ai.assistant.data

abstract class AIBarSupportSource
