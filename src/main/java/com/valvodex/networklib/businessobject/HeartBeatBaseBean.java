package com.valvodex.networklib.businessobject;

/**
 *
 *  注册，注销，心跳包数据封装的实体
 *
 * */
public interface HeartBeatBaseBean {

    /**
     * 设备mac
     */
    byte[] getSn();
    /**
     * 设置帧头
     */
    void setHead(byte[] head);
    /**
     * 设置设备sn
     */
    void setSn(byte[] deviceSn);
    /**
     * 设置帧长度
     */
    void setLength(byte len);
    /**
     * 设置类型
     */
    void setType(byte type);
    //转换为字节
    byte[] toBytes();
}
