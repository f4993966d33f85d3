/*
 * Lombok data holder carrying a single auth string.
 */
package com.valvodex.networklib.businessobject.app;

import lombok.Data;

@Data
public class HeaderBean {

    private String auth;
}
