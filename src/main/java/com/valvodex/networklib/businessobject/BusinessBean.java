package com.valvodex.networklib.businessobject;

import lombok.Data;
import lombok.ToString;

/**
 *
 * 其他浴霸参数设置，其他浴霸查询实体
 * */
@Data
@ToString
public class BusinessBean {

    /**
     * 命令ID
     */
    private byte commandID;
    /**
     * 状态ID
     */
    private byte stateID;
    /**
     * 数据内容
     */
    private byte[] data;

}
