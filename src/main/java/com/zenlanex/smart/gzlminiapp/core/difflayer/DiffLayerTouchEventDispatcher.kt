/*
 * Decides whether a touch on one page lands on a native-view region or on a web-element region,
 * using rectangles that other code registers per viewId. Native regions keep one area per viewId
 * and web regions keep a list per viewId, both in concurrent maps so registration and hit tests
 * can overlap. Each area is stored with the container size current at registration. testHit turns
 * the touch point into area units by dividing by sizeRatio and scaling by the stored size over the
 * current one. disableNativeHit overrides both checks.
 */
package com.zenlanex.smart.gzlminiapp.core.difflayer

import android.text.TextUtils
import android.util.Size
import android.view.MotionEvent

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.difflayer.bean.CoverViewHotRegion
import com.zenlanex.smart.gzlminiapp.core.difflayer.bean.ElementArea
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 原生组件事件分发
 *  原生区域
 *  web 区域
 * <p>
 * @className: DiffLayerTouchEventDispatcher
 */
class DiffLayerTouchEventDispatcher(
    val miniApp: MiniApp,
    val pageId: String,
    private var sizeRatio: Double,
) : Loggable by Tag("DiffLayerTouchEventDispatcher") {

    /**
     * 停用native区域判定
     */
    var disableNativeHit = false

    /**
     * 页面滚动事件 y坐标偏移量
     */
    var offsetY = 0

    /**
     * web容器尺寸
     */
    private var parentSize: Size? = null



    /***
     * 所有原生区域
     */
    private val nativeAreas: ConcurrentHashMap<String, AreaInParent> = ConcurrentHashMap<String, AreaInParent>()

    /***
     * 所有web元素区域
     */
    private val webElementAreas = ConcurrentHashMap<String, CopyOnWriteArrayList<AreaInParent>>()


    /**
     * 判断是否点中原生区域
     */
    fun isHitNativeArea(event: MotionEvent): Boolean {

        // While disabled, no touch is native, and isHitWebArea returns true in the same state, so
        // every touch is treated as a web hit.
        if (disableNativeHit) return false

        val it = nativeAreas.values.iterator()
        while (it.hasNext()) {
            val next = it.next()
            // Only y gets the scroll offset. The loop stops at the first containing area, and with
            // no areas registered the result is false.
            if (testHit(next, event.x, event.y + offsetY, parentSize, sizeRatio)) return true
        }
        return false
    }


    /**
     * 判断是否点中web区域
     */
    fun isHitWebArea(event: MotionEvent): Boolean {

        if (disableNativeHit) return true

        // web 元素
        webElementAreas.forEach { elementArea ->
            val elements = elementArea.value
            // A hit on any element in any viewId's list makes the whole touch a web hit.
            elements.forEach { element ->
                if (testHit(element,event.x, event.y + offsetY, parentSize, sizeRatio)) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Cover-view entries are stored under "cover_<id>", so they are removed here only when that
     * prefixed key is passed.
     */
    fun removeAreasByViewId(viewId: String)  {
        webElementAreas.remove(viewId)
        nativeAreas.remove(viewId)
    }

    fun setParentSize(size: Size) {
        if (isEnabled(LogType.D)) {
            logD("setParentSize=" + size)
        }
        // Areas registered earlier keep the size they were stored with, and testHit rescales
        // between that size and this one.
        parentSize = size
    }

    fun updateCoverViewAreas(area: CoverViewHotRegion?) {

        area?.let {
            if (TextUtils.isEmpty(it.id)) {
                if (isEnabled(LogType.W))
                    logW("Try to changeCoverViewAreas, but area is null")
                return
            }

            // The prefix keeps cover-view keys apart from the plain viewIds used by
            // updatePageWebArea callers.
            val viewId = "cover_${it.id}"
            if (it.disabled) {
                removeCoverViewAreas(viewId)
            } else {
                // This replaces any earlier areas under this key with a one-element list.
                updatePageWebArea(viewId, listOf(it.data))
            }
        } ?: run {
            if (isEnabled(LogType.W))
                logW("Try to changeCoverViewAreas, but area is null")
        }

    }



    fun updatePageNativeArea(viewId: String, nativeAreas: ElementArea) {
        if (isEnabled(LogType.D)) {
            logD("Update native area: viewId=" + viewId + ", area=" + nativeAreas)
        }
        // The current parentSize is captured with the area, and a later call for the same viewId
        // overwrites it.
        this.nativeAreas[viewId] = AreaInParent(parentSize, nativeAreas)
    }


    fun updatePageWebArea(viewId: String, areas: List<ElementArea>) {
        if (isEnabled(LogType.D)) {
            logD("Update cover view areas: viewId=" + viewId + ", areas=" + areas.joinToString())
        }
        // This replaces the whole list for viewId rather than appending to it.
        webElementAreas[viewId] = CopyOnWriteArrayList(areas.map { AreaInParent(parentSize, it) })
    }

    private fun removeCoverViewAreas(viewId: String): Boolean {
        if (isEnabled(LogType.D)) {
            logD("Remove cover view areas: viewId=" + viewId)
        }
        return webElementAreas.remove(viewId) != null
    }

    private fun  testHit(
        parent: AreaInParent,
        x: Float,
        y: Float,
        currentParentSize: Size?,
        sizeRatio: Double
    ): Boolean {
        if (isEnabled(LogType.D)) {
            logD("x=" + x + ", y=" + y + ", offsetY=" + offsetY + ", currentParentSize=" + currentParentSize + ", sizeRatio=" + sizeRatio)
        }
        val scaleX: Float
        val scaleY: Float
        // When either size is unknown, the scale is 1. For example, a stored width of 1000 and a
        // current width of 500 give scaleX = 2.
        if (parent.parentSize != null && currentParentSize != null) {
            scaleX = parent.parentSize.width.toFloat() / currentParentSize.width.toFloat()
            scaleY = parent.parentSize.height.toFloat() / currentParentSize.height.toFloat()
        } else {
            scaleX = 1.0f
            scaleY = 1.0f
        }
        // For example, with x=300, sizeRatio=3.0 and scaleX=2, finalX = 300 / 3 * 2 = 200.
        val finalX = (((x) / sizeRatio) * scaleX).toDouble()
        val finalY = (((y) / sizeRatio) * scaleY).toDouble()
        if (isEnabled(LogType.D)) {
            logD("scaleX=" + scaleX + ", scaleY=" + scaleY + ", finalX=" + finalX + ", finalY=" + finalY)
        }

        // All four edges are inclusive, so a point exactly on the border counts as a hit.
        return finalY <= parent.childArea.top + parent.childArea.height && parent.childArea.top <= finalY && finalX <= parent.childArea.left + parent.childArea.width && parent.childArea.left <= finalX
    }

    data class AreaInParent constructor(
        val parentSize: Size?,
        val childArea: ElementArea,
    )


}
