/*
 * Holds writeErr text and the requesting device sn, with Lombok accessors.
 */
package com.valvodex.networklib.businessobject.app;

import lombok.Data;

/**
 *
 *   加密权限写入
 *
 * */
@Data
public class WriteLock {

    private String writeErr;

    /**
     * 请求设备的sn
     */
    private String devicesSn;
}
