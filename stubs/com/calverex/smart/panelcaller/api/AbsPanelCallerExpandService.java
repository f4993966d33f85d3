// Stand-in for the device SDK's panel caller expansion service; nothing registers one here, so routes
// carry no extra launch data.
package com.calverex.smart.panelcaller.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsPanelCallerExpandService extends MicroService implements IPanelCallerExpandConfig {
}
