// Stand-in for the device SDK's device base-info service: the room a device or group is in.
package com.calverex.device.base.info.api;

import com.calverex.device.base.info.api.bean.RoomBean;
import com.calverex.smart.api.service.MicroService;

public abstract class AbsDevBaseInfoService extends MicroService {
    /** @return the room of the group (isGroup) or of the device of this id, or null */
    public abstract RoomBean getRoomName(boolean isGroup, long groupId, String id);
}
