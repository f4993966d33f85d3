/*
 * Runs a sleep screen that combines a music browser with a device alarm list, and publishes each
 * as its own UiState flow. Music data is fetched once through ControlImpl and gains an extra "all"
 * category. refreshMusic rebuilds it whenever the shared playback manager's state changes or a
 * category is picked. Alarm listings arrive as parsed packets, possibly spread over several, and
 * are buffered in pendingAlarms until the announced total is reached, then split into enabled and
 * disabled groups. Device commands go out through the base class's sendCommand.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.ContextUtil
import com.base.module_common.extension.toHexPaddedLong
import com.valvodex.model.control.AlarmItem
import com.valvodex.model.control.AlarmUiData
import com.valvodex.model.control.SleepMusicItem
import com.valvodex.model.control.SleepMusicPlayMode
import com.valvodex.model.control.SleepMusicPlaybackState
import com.valvodex.model.control.SleepMusicUiData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.sleepalarm.player.SleepMusicPlaybackManager
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmPacket
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmProtocolManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SleepAlarmViewModel(stateHandle: SavedStateHandle) : BaseSleepAlarmViewModel(stateHandle) {
    private val _musicUiState = MutableStateFlow<UiState<SleepMusicUiData>>(UiState.Loading)
    val musicUiState: StateFlow<UiState<SleepMusicUiData>> = _musicUiState
    private val _alarmUiState = MutableStateFlow<UiState<AlarmUiData>>(UiState.Loading)
    val alarmUiState: StateFlow<UiState<AlarmUiData>> = _alarmUiState
    /**
     * Size of the last published alarm list, which getAlarmCount reports while a reload shows
     * Loading.
     */
    private var alarmCount: Int = 0
    val playbackState: StateFlow<SleepMusicPlaybackState> = SleepMusicPlaybackManager.state
    private var musicData: SleepMusicUiData? = null
    private var selectedCategory: SleepMusicItem? = null

    private val alarmItems = mutableListOf<AlarmItem>()
    /**
     * Keyed by alarm id, so a re-sent alarm replaces its earlier copy instead of being counted
     * twice, and the linked map keeps arrival order.
     */
    private val pendingAlarms = linkedMapOf<Long, AlarmItem>()
    /**
     * Total announced by the current batch of list packets; null means no batch is in progress.
     */
    private var expectedAlarmCount: Int? = null

    init {
        loadMusicList()
        // Every playback state emission re-runs refreshMusic so the highlighted item follows the
        // player; until musicData has loaded, refreshMusic returns at once.
        viewModelScope.launch {
            SleepMusicPlaybackManager.state.collect {
                refreshMusic()
            }
        }
        // alarmItems is still empty here, so this replaces Loading with Empty until a list
        // arrives.
        refreshAlarmUiState()
    }

    /**
     * Merges topList with every category's children, drops blank ids and keeps the first item per
     * id, then prepends the result as category "-1" so it is the first treeList entry.
     */
    fun SleepMusicUiData.withAllCategory(): SleepMusicUiData {
        val topItems = topList
        val categoryItems = treeList.flatMap { it.child ?: emptyList() }
        val allItems = (topItems + categoryItems)
            .filter { !it.id.isNullOrBlank() }
            .distinctBy { it.id }
        val allCategory = SleepMusicItem(
            id = "-1",
            null,
            null,
            name = ContextUtil.getContext().getString(R.string.str_all_type),
            null,
            child = allItems.toMutableList(),
            null,
            isSelected = false,
            goTop = 0,
            sort = -1,
            time = 0L
        )
        return copy(treeList = listOf(allCategory) + treeList)
    }

    // The "all" category (id "-1") holds every playable item.
    private fun SleepMusicUiData.getAllCategoryItems(): List<SleepMusicItem> {
        return treeList.firstOrNull { it.id == "-1" }?.child ?: emptyList()
    }

    private fun loadMusicList() {
        ControlImpl().getAlarmResourceTree()
            .subscribe(object : RxSubscriber<SleepMusicUiData>() {
                override fun onSuccess(dataBean: SleepMusicUiData?) {
                    if (dataBean != null) {
                        musicData = dataBean.withAllCategory()
                        refreshMusic()
                    }
                }

                // On failure musicData stays null and musicUiState stays Loading.
                override fun onError(ex: ResponseThrowable) {
                }
            })
    }

    private fun refreshMusic() {
        val data = musicData ?: return
        val state = playbackState.value
        // Only a track that is actually playing is marked selected, so a paused current track is
        // not highlighted.
        val currentId = state.currentItem?.id.takeIf { state.isPlaying }
        // Re-finds the chosen category by id in the fresh data, falling back to the first entry,
        // which is the "all" category once withAllCategory has run.
        val selected = data.treeList.firstOrNull { it.id == selectedCategory?.id }
            ?: data.treeList.firstOrNull()
        selectedCategory = selected
        val uiData = data.copy(
            treeList = data.treeList.map { it.copy(isSelected = it.id == selected?.id) },
            topList = data.topList.map { it.copy(isSelected = it.id == currentId) },
            musicList = (selected?.child ?: emptyList()).map { it.copy(isSelected = it.id == currentId) }
        )
        _musicUiState.value = UiState.Success(uiData)
    }

    fun selectCategory(category: SleepMusicItem) {
        selectedCategory = category
        refreshMusic()
    }

    override fun onBleDataReceived(data: String) {
    }

    fun handleAlarmPacket(data: String?) {
        if (data == null) return
        when (val packet = SleepAlarmProtocolManager.parsePacket(data)) {
            is SleepAlarmPacket.AlarmList -> {
                val expected = expectedAlarmCount
                // A total that differs from the batch in progress marks a new listing, so partial
                // items from the old one are discarded.
                if (expected != null && expected != packet.totalCount) {
                    pendingAlarms.clear()
                }
                expectedAlarmCount = packet.totalCount
                packet.alarms.forEach { alarm ->
                    val bell = findAlarmBell(alarm.ringtone)
                    // Resolve the ringtone name locally from its id.
                    alarm.ringtoneName = bell?.name.orEmpty()
                    pendingAlarms[alarm.id] = alarm
                }
                // For example, totalCount 3 with two alarms in the first packet leaves size 2 and
                // waits, and a later packet with the third completes it; totalCount 0 completes at
                // once with no alarms.
                val isComplete = packet.totalCount == 0 || pendingAlarms.size >= packet.totalCount
                if (isComplete) {
                    alarmItems.clear()
                    // take trims the list to the announced total if more distinct ids arrived.
                    alarmItems.addAll(pendingAlarms.values.take(packet.totalCount))
                    pendingAlarms.clear()
                    expectedAlarmCount = null
                    refreshAlarmUiState()
                }
            }

            is SleepAlarmPacket.Unsupported -> {
                // Unsupported packets bypass the alarm list and go to the base class state.
                postState(UiState.Success(packet))
            }

            else -> {
            }
        }
    }

    /**
     * Returns false without sending when disconnected; otherwise it drops any partial batch and
     * shows Loading until a complete listing arrives.
     */
    fun reloadAlarms(): Boolean {
        if (!isConnected()) return false
        pendingAlarms.clear()
        expectedAlarmCount = null
        _alarmUiState.value = UiState.Loading
        sendCommand(SleepAlarmProtocolManager.buildAlarmListQuery())
        return true
    }

    fun requestAlarmStatus2(): Boolean {
        sendCommand(SleepAlarmProtocolManager.buildQueryPacket(6))
        return true
    }

    fun setAlarmEnabled(item: AlarmItem, enabled: Boolean): Boolean {
        val toggle = (if (enabled) "01" else "00")
        // Payload is the alarm id padded by toHexPaddedLong(8L), followed by "01" to enable or
        // "00" to disable.
        val content = item.id.toHexPaddedLong(8L) + toggle
        sendCommand(SleepAlarmProtocolManager.buildWritePacket(3, content))
        return true
    }

    fun playMusic(id: String?) {
        val data = musicData ?: return

        // Uses the selected category's children, or every item when that category has none.
        val playlist = selectedCategory?.child.orEmpty().ifEmpty { data.getAllCategoryItems() }

        playTrack(id, playlist, false)
    }

    /**
     * Always plays against the full "all" list, and sets that list even when the track is already
     * current.
     */
    fun playTrackWithPlaylist(id: String?) {
        val data = musicData ?: return

        playTrack(id, data.getAllCategoryItems(), true)
    }

    /**
     * Tapping the current track toggles pause and play; any other track replaces the playlist and
     * starts the target, and an id not in the playlist does nothing.
     */
    private fun playTrack(id: String?, playlist: List<SleepMusicItem>, replacePlaylistForCurrentMusic: Boolean) {
        val target = playlist.find { it.id == id } ?: return
        val state = playbackState.value
        val isCurrentMusic = state.currentItem?.id == id
        if (isCurrentMusic) {
            if (replacePlaylistForCurrentMusic) {
                SleepMusicPlaybackManager.setPlaylist(playlist)
            }
            if (state.isPlaying) {
                SleepMusicPlaybackManager.pause()
            } else {
                SleepMusicPlaybackManager.play()
            }
        } else {
            SleepMusicPlaybackManager.setPlaylist(playlist)
            SleepMusicPlaybackManager.playItem(target)
        }
    }

    fun pauseMusic() {
        SleepMusicPlaybackManager.togglePlayback()
    }

    fun playNextMusic() {
        SleepMusicPlaybackManager.playNext()
    }

    fun playPreviousMusic() {
        SleepMusicPlaybackManager.playPrevious()
    }

    fun stopMusic() {
        SleepMusicPlaybackManager.stopAndReset()
    }

    fun seekMusic(progress: Float) {
        // progress is a fraction of the duration, e.g. 0.5 of 200000 ms seeks to 100000 ms.
        SleepMusicPlaybackManager.seekTo((playbackState.value.durationMs * progress).toLong())
    }

    fun setPlayMode(mode: SleepMusicPlayMode) {
        SleepMusicPlaybackManager.setPlayMode(mode)
    }

    fun setSleepTimer(minutes: Int) {
        SleepMusicPlaybackManager.startSleepTimer(minutes)
    }

    fun getAlarmCount(): Int {
        // While Loading it reports the count from the last published list.
        return if (_alarmUiState.value is UiState.Loading) alarmCount else alarmItems.size
    }

    private fun refreshAlarmUiState() {
        alarmCount = alarmItems.size
        val enabledAlarms = alarmItems.filter { it.isEnabled }
        val disabledAlarms = alarmItems.filter { !it.isEnabled }
        val uiData = AlarmUiData(enabledAlarms, disabledAlarms)
        // Empty when there are no alarms, otherwise Success carrying the enabled and disabled
        // groups.
        _alarmUiState.value = if (alarmItems.isEmpty()) {
            UiState.Empty()
        } else {
            UiState.Success(uiData)
        }
    }

}
