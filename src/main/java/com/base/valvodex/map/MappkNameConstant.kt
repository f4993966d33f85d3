/*
 * Lists the Android package names of four map apps. The array is a var, so it can be replaced at
 * runtime.
 */
package com.base.valvodex.map

class MappkNameConstant {

    companion object {
        var mapPackageNames = arrayOf(
            "com.baidu.BaiduMap",           //百度地图
            "com.google.android.apps.maps", //谷歌地图
            "com.autonavi.minimap",         //高德地图
            "com.tencent.map"               //腾讯地图
        )
    }

}
