/*
 * Receives the new AI bar show style each time it changes.
 */
package com.calverex.smart.ai.assistant.api

import com.calverex.smart.ai.assistant.data.AIBarShowStyle

interface AIBarShowStyleChangeObserver {

    fun onChanged(style: AIBarShowStyle);

}
