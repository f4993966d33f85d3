/*
 * Empty interface; WearkitSDK implements it and names it in its annotation.
 */
package com.calverex.smart.bizbundle.wearkit;

public interface IWearkitSDK {
}
