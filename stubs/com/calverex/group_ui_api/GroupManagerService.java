// Stand-in for the group UI bundle's service; the group screens are not part of this build, so no
// service is registered under it.
package com.calverex.group_ui_api;

import com.calverex.smart.api.service.MicroService;

public abstract class GroupManagerService extends MicroService implements IGroupManager {
}
