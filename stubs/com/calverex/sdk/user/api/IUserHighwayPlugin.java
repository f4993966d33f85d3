// Stand-in for the device SDK's user highway plugin: gets the signed-in user a token for the cloud's highway gateway.
package com.calverex.sdk.user.api;

public interface IUserHighwayPlugin {
    void requestHighwayToken(IHighwayTokenCallback callback);
}
