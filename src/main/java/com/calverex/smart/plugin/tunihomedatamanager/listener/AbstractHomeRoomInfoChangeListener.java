/*
 * Gives home room listeners a common template: device, group and room add or delete events are
 * each turned into an event name plus a key=value payload and passed to onEventChanged, which logs
 * them and calls the subclass's onDataChanged. Room order and room name changes are ignored by
 * default.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

/**
 * 家庭房间信息变化监听的通用模板实现。
 * <p>
 * 统一记录日志并触发刷新，具体刷新行为由子类提供。
 */
public abstract class AbstractHomeRoomInfoChangeListener extends BaseListenerCallback implements IHomeRoomInfoChangeCallback {

    /**
     * 房间排序变化回调，默认不做处理。
     */
    @Override
    public void onRoomOrderChanged() {
    }

    /**
     * 房间名称变化回调，默认不做处理。
     *
     * @param roomId 已变化的房间 ID。
     * @param name   最新的房间名称。
     */
    @Override
    public void onRoomNameChanged(long roomId, String name) {
    }

    /**
     * 设备房间信息变化回调，统一记录日志并推送最新数据。
     */
    @Override
    public void onDeviceRoomInfoChanged(long roomId, String devId, boolean add) {
        // For roomId 5, devId d1 and add true, the logged line reads onDeviceRoomInfoChanged
        // roomId=5 devId=d1 add=true.
        onEventChanged("onDeviceRoomInfoChanged", "roomId=" + roomId + " devId=" + devId + " add=" + add);
    }

    /**
     * 设备房间信息更新通知，记录日志并推送最新数据。
     */
    @Override
    public void onDeviceRoomInfoUpdate(String devId) {
        onEventChanged("onDeviceRoomInfoUpdate", "devId=" + devId);
    }

    /**
     * 房间内分组信息变化回调。
     */
    @Override
    public void onGroupRoomInfoChanged(long roomId, long id, boolean add) {
        onEventChanged("onGroupRoomInfoChanged", "roomId=" + roomId + " id=" + id + " add=" + add);
    }

    /**
     * 分组信息更新回调。
     */
    @Override
    public void onGroupRoomInfoUpdate(Long groupId) {
        // groupId is boxed, so a null id is logged as groupId=null and still triggers a refresh.
        onEventChanged("onGroupRoomInfoUpdate", "groupId=" + groupId);
    }

    /**
     * 房间新增回调。
     */
    @Override
    public void onRoomAdd(String homeId, Long roomId) {
        onEventChanged("onRoomAdd", "homeId=" + homeId + " roomId=" + roomId);
    }

    /**
     * 房间删除回调。
     */
    @Override
    public void onRoomDelete(String homeId, Long roomId) {
        onEventChanged("onRoomDelete", "homeId=" + homeId + " roomId=" + roomId);
    }
}
