// Stand-in for the home bundle's proxy service: hands the home page's permission results on to the
// callbacks registered with it. Nothing registers the service here.
package com.calverex.smart.home.proxy.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsHomeProxyService extends MicroService {
    public abstract void registerPermissionCallback(PermissionResultCallback callback);

    public abstract void unregisterPermissionCallback(PermissionResultCallback callback);
}
