package com.calverex.smart.panel.common.api.addon

import android.os.Bundle
import androidx.annotation.MainThread

/**
 * A feature that runs beside a panel. The panel service creates one instance per environment
 * token, binds every host of that environment to it and passes each binding through an
 * [AddOnStartFlow].
 */
interface PanelAddOn {

    /**
     * Called once, with the binding that created the add-on and the environment properties set
     * so far.
     */
    @MainThread
    fun onCreateAddOn(addOnBinding: AddOnBinding, properties: Bundle)

    /** Called when the last host of the environment leaves. */
    @MainThread
    fun onDestroyAddOn()

    /**
     * Called for each host that binds. The add-on calls [AddOnStartFlow.proceed] when it is done,
     * so the next add-on is entered.
     */
    @MainThread
    fun onEnter(addOnBinding: AddOnBinding, startFlow: AddOnStartFlow)

    @MainThread
    fun onExit(addOnBinding: AddOnBinding)

    /** One of the [AddOnEnvPropertyKey] values changed. */
    @MainThread
    fun onEnvPropertiesChanged(@AddOnEnvPropertyKey propKey: String, propValue: Any?)
}
