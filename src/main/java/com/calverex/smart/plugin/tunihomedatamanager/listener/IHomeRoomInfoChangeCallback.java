package com.calverex.smart.plugin.tunihomedatamanager.listener;

/**
 * Hears changes of a home's rooms: their order and names, rooms added and removed, and devices and
 * groups moved between rooms.
 */
public interface IHomeRoomInfoChangeCallback {
    void onRoomOrderChanged();

    void onRoomNameChanged(long roomId, String name);

    void onDeviceRoomInfoChanged(long roomId, String devId, boolean add);

    void onDeviceRoomInfoUpdate(String devId);

    void onGroupRoomInfoChanged(long roomId, long id, boolean add);

    void onGroupRoomInfoUpdate(Long groupId);

    void onRoomAdd(String homeId, Long roomId);

    void onRoomDelete(String homeId, Long roomId);
}
