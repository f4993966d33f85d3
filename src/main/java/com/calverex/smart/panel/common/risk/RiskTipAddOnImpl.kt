package com.calverex.smart.panel.common.risk

import android.os.Bundle
import com.calverex.smart.panel.common.api.addon.AddOnBinding
import com.calverex.smart.panel.common.api.addon.AddOnStartFlow
import com.calverex.smart.panel.common.api.addon.PanelAddOn

/**
 * The panel's risk-tip step, the first in every start flow. The tree holds no risk rules or tips to
 * show, so each binding goes straight on to the next add-on.
 */
class RiskTipAddOnImpl : PanelAddOn {

    override fun onCreateAddOn(addOnBinding: AddOnBinding, properties: Bundle) {}

    override fun onDestroyAddOn() {}

    override fun onEnter(addOnBinding: AddOnBinding, startFlow: AddOnStartFlow) {
        startFlow.proceed()
    }

    override fun onExit(addOnBinding: AddOnBinding) {}

    override fun onEnvPropertiesChanged(propKey: String, propValue: Any?) {}
}
