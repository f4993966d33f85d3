// Stand-in for the device SDK's list kit: the data of one row that a list delegate binds.
package com.calverex.smart.uispec.list.bean;

public interface IUIItemBean {
}
