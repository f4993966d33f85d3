/*
 * Groups socket constant interfaces for command parameters, network configuration and server
 * communication.
 */
package com.base.valvodex.constant;

public interface SocketCallBackTaskFlag {
    /**
     * 命令请求参数
     */
    interface TaskFlag {
    }

    /**
     * 配网SOCKET监听发送
     */
    interface ConfigNetConstant {
    }

    /**
     * 使用SOCKET监听发送
     */
    interface ServerConstant {
    }
}
