package com.galnevex.businesssdk.service

import android.app.Activity

/**
 * 悬浮播放器提供者接口
 * 宿主App通过实现此接口来提供悬浮播放器功能
 * 
 * 使用示例：
 * ```java
 * FloatingPlayerManager.registerFloatingPlayerProvider(new FloatingPlayerProvider() {
 *     @Override
 *     public boolean isFloatingPlayerShowing(Activity activity) {
 *         // 检查悬浮播放器是否显示
 *     }
 *     
 *     @Override
 *     public boolean showFloatingPlayer(Activity activity) {
 *         // 显示悬浮播放器
 *     }
 *     
 *     @Override
 *     public void hideFloatingPlayer(Activity activity) {
 *         // 隐藏悬浮播放器
 *     }
 * });
 * ```
 */
interface FloatingPlayerProvider {

    /**
     * 判断悬浮播放器是否正在显示
     * @param activity Activity实例，用于访问悬浮播放器
     * @return 是否显示
     */
    fun isFloatingPlayerShowing(activity: Activity): Boolean

    /**
     * 显示悬浮播放器
     * @param activity Activity实例，用于访问悬浮播放器
     * @return 是否显示成功
     */
    fun showFloatingPlayer(activity: Activity): Boolean

    /**
     * 隐藏悬浮播放器
     * @param activity Activity实例，用于访问悬浮播放器
     */
    fun hideFloatingPlayer(activity: Activity)
}
