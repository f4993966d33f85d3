/*
 * Keeps the tab bar state of a mini app: the config, selected index, visibility, badge texts and
 * red dots. Each piece lives twice, once in an underscored field that saveToBundle writes and once
 * in a LiveData the tab bar observes. Writers update the field and then call postValue, so
 * observers get each change later on the main thread, whichever thread made the call. Badge and
 * red dot maps are keyed by the tab index as a string. postTabBarConfig should come first, since
 * most updates act on the stored config and do nothing, or fall back to 0, while it is null.
 */
package com.zenlanex.smart.gzlminiapp.core.view.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppTabBarConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppTabBarItem

class TabViewModel : ViewModel(), ICacheViewModel {
    private var _tabBarConfig: MiniAppTabBarConfig? = null
    private var _tabBarAnim = false
    private var _tabBarIndex = 0
    private var _mapBadgeView = mutableMapOf<String, String>()
    private var _mapRedDotView = mutableMapOf<String, String>()
    private var _showTabBar = true
    val tabBarConfig = MutableLiveData<MiniAppTabBarConfig>()
    val tabBarIndex = MutableLiveData<Int>()
    /**
     * Starts out wrapping the very same map as _mapBadgeView, so puts and removes through its
     * value also change what saveToBundle writes.
     */
    val mapBadgeView = MutableLiveData<MutableMap<String, String>>(_mapBadgeView)
    val mapRedDotView = MutableLiveData<MutableMap<String, String>>(_mapRedDotView)
    private val showTabBar = MutableLiveData<Boolean>()
    /**
     * Observers see only real changes: posting true twice in a row gives one emission.
     */
    val distinctShowTabBar: LiveData<Boolean> = showTabBar.distinctUntilChanged()
    fun addBadgeView(index: Int?, text: String?) {
        index?.also {
            // Index 2 with a null text stores key "2" with the value ""; the same map is posted
            // again so observers redraw. A null index does nothing.
            mapBadgeView.value?.put(index.toString(), text ?: "")
            mapBadgeView.postValue(mapBadgeView.value)
        }
    }

    //原生红点
    fun addRedDot(index: Int?) {
        index?.also {
            // Red dots store an empty value; only the key matters.
            mapRedDotView.value?.put(index.toString(), "")
            mapRedDotView.postValue(mapRedDotView.value)
        }
    }

    fun getSelectedIndex(): Int {
        // Reads the config's index, not _tabBarIndex, so it returns 0 until a config exists.
        return _tabBarConfig?.index ?: 0
    }

    fun isTabBarAnim(): Boolean {
        return _tabBarAnim
    }

    fun postSelectedIndex(index: Int?) {
        // A null index becomes 0. With no config, both lines fall back to 0: for example,
        // postSelectedIndex(3) before postTabBarConfig posts 0.
        _tabBarConfig?.index = index ?: 0
        _tabBarIndex = _tabBarConfig?.index ?: 0
        tabBarIndex.postValue(_tabBarIndex)
    }

    // 是否显示选项卡
    fun postShowTabBar(show: Boolean, anim: Boolean) {
        _showTabBar = show
        // Hiding the tab bar marks the config as custom; postTabBarConfig reads this flag back to
        // decide visibility.
        _tabBarConfig?.isCustom = !_showTabBar
        _tabBarAnim = anim
        showTabBar.postValue(_showTabBar)
    }

    // 配置
    fun postTabBarConfig(config: MiniAppTabBarConfig) {
        // A replacing config keeps the old selected index and custom flag, and each item's text is
        // reset to the old item's originText.
        _tabBarConfig?.also {
            config.index = it.index
            config.isCustom = it.isCustom
            it.list?.also { tabBarList ->
                for (i in tabBarList.indices) {
                    // When the new list is shorter, for example 4 old items and 3 new ones, index
                    // 3 throws and is caught, leaving the first three items updated.
                    try {
                        config.list[i].text = tabBarList[i].originText
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        _tabBarConfig = config
        // 子线程，postValue
        tabBarConfig.postValue(config)
        // 配置更新，是否需要显示选项卡
        _showTabBar = !(_tabBarConfig?.isCustom ?: false)
        showTabBar.postValue(_showTabBar)
    }


    fun removeBadgeView(index: Int?) {
        index?.also {
            mapBadgeView.value?.remove(index.toString())
            mapBadgeView.postValue(mapBadgeView.value)
        }
    }

    fun removeRedDot(index: Int?) {
        index?.also {
            mapRedDotView.value?.remove(index.toString())
            mapRedDotView.postValue(mapRedDotView.value)
        }
    }

    override fun restore(bundle: Bundle?) {
        bundle?.also { it ->
            if (it.containsKey("_tabBarConfig")) {
                // Restores the config without posting tabBarIndex; getSelectedIndex still reads
                // the restored index from it.
                _tabBarConfig =
                    it.getSerializable("_tabBarConfig") as MiniAppTabBarConfig?
                _tabBarConfig?.also { config ->
                    tabBarConfig.postValue(config)
                }
            }
            if (it.containsKey("_mapBadgeView")) {
                // The LiveData still wraps the old map until this post is delivered; after that,
                // both point at the parsed map.
                _mapBadgeView =
                    JSON.parseObject(it.getString("_mapBadgeView")) as MutableMap<String, String>
                mapBadgeView.postValue(_mapBadgeView)
            }
            if (it.containsKey("_mapRedDotView")) {
                _mapRedDotView =
                    JSON.parse(it.getString("_mapRedDotView")) as MutableMap<String, String>
                mapRedDotView.postValue(_mapRedDotView)
            }
            if (it.containsKey("_showTabBar")) {
                _showTabBar = it.getBoolean("_showTabBar")
                showTabBar.postValue(_showTabBar)
            }
        }
    }

    override fun saveToBundle(pageType: String?): Bundle {
        return Bundle().apply {
            // The key is written even when the config is null, so restore finds it and sets the
            // field to null without posting anything. The two maps are stored as JSON text and
            // parsed back with fastjson in restore.
            putSerializable(
                "_tabBarConfig", _tabBarConfig
            )
            putString(
                "_mapBadgeView", JSON.toJSONString(
                    _mapBadgeView
                )
            )
            putString(
                "_mapRedDotView", JSON.toJSONString(
                    _mapRedDotView
                )
            )
            putBoolean("_showTabBar", _showTabBar)
        }

    }

    fun updateTabBarConfig(
        color: String?,
        selectedColor: String?,
        backgroundColor: String?,
        borderStyle: String?
    ) {
        // Only non-null arguments are applied; the same config object is then posted again so
        // observers redraw. Nothing happens before a config exists.
        _tabBarConfig?.also {
            color?.also { value ->
                it.setColor(value)
            }
            selectedColor?.also { value ->
                it.setSelectedColor(value)
            }
            backgroundColor?.also { value ->
                it.setBackgroundColor(value)
            }
            borderStyle?.also { value ->
                it.setBorderStyle(value)
            }
            tabBarConfig.postValue(it)
        }
    }

    fun updateTabBarItem(
        index: Int?,
        text: String?,
        iconPath: String?,
        selectedIconPath: String?
    ) {
        index?.also {
            _tabBarConfig?.also { config ->
                val item: MiniAppTabBarItem? = config.list?.get(index)
                item?.also { tabBarItem ->
                    tabBarItem.text = text
                }
                iconPath?.also {
                    item?.iconPath = it //资源路径
                }
                selectedIconPath?.also {
                    item?.selectedIconPath = it  //资源路径
                }
                // Writes the same item back at its index before posting the config again.
                config.list?.also { tabItems ->
                    tabItems.set(index, item)
                }
                tabBarConfig.postValue(config)
            }
        }

    }
}
