/*
 * Marker interface with no methods; it adds no behaviour to implementers.
 */
package com.valvodex.networklib.businessobject.app;

public interface IBaseResp {

}
