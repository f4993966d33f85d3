// Stand-in for the private-cloud plug-in's API: which cloud environment the app runs against.
package com.calverex.smart.privatecloud.plug.api;

public interface IPlugPrivateCloud {
    int getCloudEnv();
}
