/*
 * Builds a query request in which type and isQuery both start at 1, and sn and command start as
 * empty strings.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * app交互协议
 * 请求服务器推送的设备信息
 * 查询模块交互
 */
public class QueryServerRequest implements Serializable {
    private int type = 1;//type - 1

    private String sn = "";

    private int isQuery = 1;//isQuery - 1

    /**
     * 查询命令
     */
    private String command = "";

    public String getCommand() {
        return command;
    }

    public int getIsQuery() {
        return isQuery;
    }

    public String getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setIsQuery(int isQuery) {
        this.isQuery = isQuery;
    }

    /**
     * Stores sn unchanged, unlike HeartBeatRequest and RegisterServerRequest, which add a "U_"
     * prefix in their setSn.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setType(int type) {
        this.type = type;
    }
}
