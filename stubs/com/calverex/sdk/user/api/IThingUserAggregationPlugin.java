// Stand-in for the device SDK's user plugin: hands out the signed-in user's core manager.
package com.calverex.sdk.user.api;

public interface IThingUserAggregationPlugin {
    IThingUserCoreManager getUserCoreManager();

    IUserHighwayPlugin getUserHighwayManager();
}
