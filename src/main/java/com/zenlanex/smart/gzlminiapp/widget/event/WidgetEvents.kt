package com.zenlanex.smart.gzlminiapp.widget.event

import com.calverex.android.eventbus.ThingLiveBus
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy

/** Bus channels of widget dialogs: a dialog id to show, a dialog (hash code) dismissed, an id not supported. */
interface EventDefineOfGZLInnerWidgetEvent {
    fun showDialog(): ThingLiveBus.Channel<Int>

    fun dismissDialog(): ThingLiveBus.Channel<Int>

    fun unSupport(): ThingLiveBus.Channel<Int>
}

/** Bus channel of widget lives: a widget deploy rendered. */
interface EventDefineOfGZLInnerLifeEvent {
    fun render(): ThingLiveBus.Channel<GodzillaMiniWidgetDeploy>
}
