// Stand-in for the home SDK's room listener: told of changes to the home's rooms and of the devices and
// groups in them. With no device cloud here, no home reports any.
package com.calverex.smart.home.sdk.api;

public interface IThingHomeRoomInfoChangeExListener {
    void onRoomOrderChanged();

    void onRoomNameChanged(long roomId, String name);

    void onDeviceRoomInfoChanged(long roomId, String devId, boolean add);

    void onDeviceRoomInfoUpdate(String devId);

    void onGroupRoomInfoChanged(long roomId, long id, boolean add);

    void onGroupRoomInfoUpdate(Long groupId);

    void onRoomAdd(String homeId, Long roomId);

    void onRoomDelete(String homeId, Long roomId);
}
