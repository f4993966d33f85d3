package com.valsadex.ubdtsdk;

/**
 * 指令回调
 */
public interface UBDTSendMsgCallback {
    /**
     * 监听设备回传指令
     * @param data 设备回传数据
     */
    void onMessageReceived(byte[] data);
    /**
     * 发送监听
     * @param success 发送成功标志位
     */
    void onMessageSent(boolean success);
    /**
     * 发送错误监听
     * @param info  错误信息
     */
    void onError(String info);
}
