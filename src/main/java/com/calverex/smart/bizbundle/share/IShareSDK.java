/*
 * Empty interface; ShareSDK implements it and names it in its annotation.
 */
package com.calverex.smart.bizbundle.share;

public interface IShareSDK {
}
