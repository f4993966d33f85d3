package com.valvodex.networklib.businessobject;

import com.valvodex.networklib.utils.Constant;

/**
 * Builds whole command frames as byte arrays: one method for queries, one for parameter setting
 * and on/off switching.
 */
public interface CommandBusiness {

    /**
     * 查询命令接口
     *
     * @param commandID      命令ID
     * @param deviceCodeHexs 设备mac地址
     * @return 返回完整命令
     */
    byte[] commandQuery(byte commandID,byte[] deviceCodeHexs);

    /**
     * 浴霸参数设置以及浴霸开关命令接口
     * @param CommonID 主机类型
     * @param data 需要设置的内容
     * @param ID 命令值
     * @param switchWork  switchWork 设备状态指令，开或关
     * @return 返回完整命令
     */
    byte[] commandOrder(byte CommonID, byte[] data, byte ID, Constant.WorkSwitch switchWork);

}
