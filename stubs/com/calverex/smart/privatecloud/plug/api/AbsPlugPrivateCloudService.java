// Stand-in for the private-cloud plug-in's service; no private cloud is part of this build, so none is registered.
package com.calverex.smart.privatecloud.plug.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsPlugPrivateCloudService extends MicroService implements IPlugPrivateCloud {
}
