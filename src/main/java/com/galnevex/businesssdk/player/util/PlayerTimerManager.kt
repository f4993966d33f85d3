/*
 * Implements a sleep timer on top of FxPlayerManager that pauses playback after a span of seconds
 * or after a number of finished tracks. The single instance registers a PlayerListener when it is
 * built and reacts to that listener's start, stop, change, completion and list-completion events.
 * setTimedStop and updateTimerState set the mode from outside. Time mode counts down in a
 * coroutine on Dispatchers.Main, while episode mode has no job and counts inside
 * handleTrackCompletion. Every stop path goes through executeStop, which pauses the player, posts
 * the pause callback and clears all state via resetToDefaults.
 */
package com.galnevex.businesssdk.player.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galnevex.businesssdk.player.core.PlayerListener
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlayerSleepStyle
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 播放器定时管理器
 * 统一管理时间定时和集数定时逻辑
 */
class PlayerTimerManager private constructor(
    private val context: Context,
    private val playerManager: FxPlayerManager
) {

    companion object {
        /**
         * Volatile, so the unlocked first read in getInstance sees an instance published by
         * another thread.
         */
        @Volatile
        private var instance: PlayerTimerManager? = null
        
        /**
         * Double-checked locking means only the first call builds the manager. The context and
         * player manager passed on later calls are ignored until release clears the instance. The
         * application context is kept rather than the caller's context.
         */
        fun getInstance(context: Context, playerManager: FxPlayerManager): PlayerTimerManager {
            return instance ?: synchronized(this) {
                instance ?: PlayerTimerManager(context.applicationContext, playerManager).also {
                    instance = it
                }
            }
        }
    }

    // 定时状态数据类
    data class TimerState(
        val sleepStyle: PlayerSleepStyle,
        val remainingSeconds: Int,
        val remainingEpisodes: Int,
        val playStopEpisodes: Boolean,
        val isOpen: Boolean
    )

    // 主线程Handler
    private val handler = Handler(Looper.getMainLooper())
    
    // 定时器作用域
    private val timerScope = CoroutineScope(Dispatchers.Main)
    
    // 定时任务
    private var timerJob: Job? = null
    
    // 定时状态
    private var isTimerEnabled = false
    /**
     * sleepStyle decides which counter is live: time styles use remainingSeconds, and episode
     * styles use remainingEpisodes together with episodeCount.
     */
    private var sleepStyle: PlayerSleepStyle = PlayerSleepStyle.NONE
    private var remainingSeconds: Int = 0
    private var remainingEpisodes: Int = 0
    /**
     * When true, a countdown that reaches zero does not pause at once. It sets
     * isWaitingForCompletion instead and lets the current track finish.
     */
    private var playStopEpisodes: Boolean = false
    /**
     * Counts completions toward remainingEpisodes. handleTrackCompletion sets it back to 0 after
     * each completion that does not reach the target.
     */
    private var episodeCount: Int = 0
    
    // 是否正在等待播放完成
    private var isWaitingForCompletion = false
    
    // 是否跳过了片尾
    private var skipPlayDetected = false
    
    // 当前播放的音频ID
    private var currentTrackId: String? = null
    
    // 定时状态变化回调
    private var onTimerStateChanged: ((TimerState) -> Unit)? = null
    
    // 暂停回调
    private var onPauseCallback: (() -> Unit)? = null
    
    // 播放器状态监听器
    private val playerListener = object : PlayerListener {
        // Records the id of the item now playing, which becomes the baseline that
        // handleTrackChanged compares against.
        override fun onTrackStart(): Boolean {
            handleTrackStart()
            return true
        }
        
        override fun onTrackPause() {
        }
        
        override fun onTrackStop() {
            handleTrackStop()
        }
        
        // The Boolean from handleTrackCompletion goes back to the player: false when this
        // completion triggered a stop, true otherwise.
        override fun onTrackCompletion(): Boolean {
            val result = handleTrackCompletion()
            Logger.d("PlayerTimerManager", "定时器onTrackCompletion返回: $result")
            return result
        }
        
        override fun onTrackChanged(playable: Playable, isLocalPlay: Boolean) {
            handleTrackChanged(playable)
        }
        
        override fun onTrackBuffering(percent: Int) {
        }
        
        override fun onTrackProgress(bufferPercent: Int, seconds: Int) {
        }
        
        override fun onTrackStreamError(what: Int, extra: Int) {
        }
        
        // The end of the list cancels the countdown and clears the waiting flags. Style and
        // counters are kept, so getTimerState still reports them.
        override fun onListCompletion() {
            stopTimer()
        }
    }
    
    /**
     * Registration happens once per instance. release removes the same listener object.
     */
    init {
        // 注册播放器监听器
        playerManager.addListener(playerListener)
    }
    
    /**
     * 设置定时停止
     */
    fun setTimedStop(sleepStyle: PlayerSleepStyle, second: Int, episodes: Int, playStopEpisodes: Boolean, isOpen: Boolean) {
        Logger.d("PlayerTimerManager", "设置定时停止: style=$sleepStyle, second=$second, episodes=$episodes, playStopEpisodes=$playStopEpisodes, isOpen=$isOpen")
        
        // 停止当前定时器
        stopTimer()
        
        // 更新定时状态
        this.sleepStyle = sleepStyle
        // Style and playStopEpisodes are stored even when isOpen is false. In that case the
        // remaining counters are left as they were.
        this.playStopEpisodes = playStopEpisodes
        this.isTimerEnabled = isOpen
        
        if (isOpen) {
            // 根据定时样式设置定时
            if (PlayerSleepStyle.isTimeStyle(sleepStyle)) {
                // 时间定时
                this.remainingSeconds = when (sleepStyle) {
                    // CUSTOM_MINS takes the caller's value directly as seconds. Preset styles
                    // derive seconds from their minute count, e.g. a style worth 30 minutes gives
                    // 1800.
                    PlayerSleepStyle.CUSTOM_MINS -> second
                    else -> PlayerSleepStyle.getMinutes(sleepStyle) * 60
                }
                this.remainingEpisodes = 0
                startTimeBasedTimer()
            } else if (PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
                // 集数定时
                this.remainingEpisodes = PlayerSleepStyle.getEpisodes(sleepStyle)
                this.remainingSeconds = 0
                // The completion count restarts so that tracks finished earlier do not count
                // toward the new target.
                this.episodeCount = 0
                // Episode mode launches no job; only track completions move it forward.
                startEpisodeBasedTimer()
            } else {
                Logger.w("PlayerTimerManager", "未知的定时样式: $sleepStyle")
            }
        }
        
        // 通知状态变化
        notifyStateChanged()
    }
    
    /**
     * 停止定时器
     */
    fun stopTimer() {
        Logger.d("PlayerTimerManager", "停止定时器")
        isTimerEnabled = false
        timerJob?.cancel()
        timerJob = null
        // Drops any pending stop-after-current-track from an expired countdown. remainingSeconds
        // and the style are kept.
        isWaitingForCompletion = false
        skipPlayDetected = false
        notifyStateChanged()
    }
    
    /**
     * 获取当前定时状态
     */
    fun getTimerState(): TimerState {
        // 计算实际的剩余时间
        var actualRemainingSeconds = remainingSeconds
        // A time style with nothing left, e.g. while waiting for the track to end after the
        // countdown hit zero, reports the preset's full duration instead of 0. For CUSTOM_MINS the
        // value stays as it is.
        if (actualRemainingSeconds <= 0 && PlayerSleepStyle.isTimeStyle(sleepStyle)) {
            actualRemainingSeconds = when (sleepStyle) {
                PlayerSleepStyle.CUSTOM_MINS -> remainingSeconds
                else -> PlayerSleepStyle.getMinutes(sleepStyle) * 60
            }
        }
        
        // 计算实际的剩余集数
        var actualRemainingEpisodes = remainingEpisodes
        // In the same way, an episode style whose counter is 0 reports the style's own episode
        // count.
        if (actualRemainingEpisodes <= 0 && PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
            actualRemainingEpisodes = PlayerSleepStyle.getEpisodes(sleepStyle)
        }
        
        // Built fresh from the current fields on each call, so a returned snapshot never changes
        // afterwards.
        return TimerState(
            sleepStyle = sleepStyle,
            remainingSeconds = actualRemainingSeconds,
            remainingEpisodes = actualRemainingEpisodes,
            playStopEpisodes = playStopEpisodes,
            isOpen = isTimerEnabled
        )
    }
    
    /**
     * 设置定时状态变化回调
     */
    fun setOnTimerStateChangedListener(listener: (TimerState) -> Unit) {
        // Only one listener is held. A new call replaces the previous one, and release sets it to
        // null.
        this.onTimerStateChanged = listener
    }
    
    /**
     * 设置暂停回调（由前端设置）
     */
    fun setOnPauseCallback(callback: () -> Unit) {
        // Invoked from executeStop through the main-looper handler, after the player has already
        // been told to pause.
        this.onPauseCallback = callback
    }
    
    /**
     * 处理跳过片尾检测
     */
    fun handleSkipPlayDetected() {
        Logger.d("PlayerTimerManager", "检测到跳过片尾")
        // The flag is set even when no stop follows. handleTrackChanged and the stop paths clear
        // it.
        skipPlayDetected = true
        
        // 如果当前开启了播放完成停止模式，需要特殊处理
        if (shouldStopAfterSkipPlay()) {
            Logger.d("PlayerTimerManager", "跳过片尾后需要停止播放，执行停止")
            
            // 如果是集数模式，需要手动增加集数计数
            if (PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
                // The skipped track is counted before stopping. executeStop then resets the count
                // to 0 along with the rest of the state.
                episodeCount++
                Logger.d("PlayerTimerManager", "跳过片尾计数一集，当前集数: $episodeCount")
            }
            
            executeStop()
        }
    }
    
    /**
     * 处理用户手动操作（如点击跳过按钮）
     */
    fun handleUserManualOperation() {
        Logger.d("PlayerTimerManager", "检测到用户手动操作播放控制")
        // Only acts after a countdown has expired with playStopEpisodes set. Otherwise a manual
        // control action leaves the timer running.
        if (isWaitingForCompletion) {
            Logger.d("PlayerTimerManager", "用户手动操作时正在等待播放完成，执行停止")
            executeStop()
        }
    }
    
    /**
     * 启动时间定时器
     */
    private fun startTimeBasedTimer() {
        Logger.d("PlayerTimerManager", "开始时间定时器，剩余时间: ${remainingSeconds}秒")
        
        // The job is kept so that stopTimer, resetToDefaults and the restart paths in
        // updateTimerState can cancel it.
        timerJob = timerScope.launch {
            // This loop runs on Dispatchers.Main, the same thread as the other state changes.
            // Clearing isTimerEnabled ends it at the next check, and cancelling timerJob ends it
            // inside delay.
            while (remainingSeconds > 0 && isTimerEnabled) {
                delay(1000) // 每秒检查一次
                // Example: CUSTOM_MINS with 3 seconds ticks to 2, 1 and 0 about one second apart,
                // posting a state update each time. It calls handleTimeUp on the third tick.
                remainingSeconds--
                
                // 通知状态变化
                notifyStateChanged()
                
                // 检查是否需要暂停
                if (remainingSeconds <= 0) {
                    // handleTimeUp runs on this main-thread coroutine, so everything it reaches,
                    // including executeStop, runs on the main thread.
                    handleTimeUp()
                    // If handleTimeUp stopped playback, resetToDefaults has cancelled this very
                    // job. Cancellation only takes effect at a suspension point, so the break is
                    // what leaves the loop at once.
                    break
                }
            }
        }
    }
    
    /**
     * 启动集数定时器
     */
    private fun startEpisodeBasedTimer() {
        // 集数定时器不需要独立的计时，而是在播放完成时检查
        Logger.d("PlayerTimerManager", "开始集数定时器，目标集数: $remainingEpisodes")
    }
    
    /**
     * 处理音频开始播放
     */
    private fun handleTrackStart() {
        val currentPlayable = playerManager.getCurrentPlayable()
        // Null when the player reports no current item.
        currentTrackId = currentPlayable?.getId()
        Logger.d("PlayerTimerManager", "音频开始播放: $currentTrackId")
    }
    
    /**
     * 处理音频停止播放
     */
    private fun handleTrackStop() {
        Logger.d("PlayerTimerManager", "音频停止播放")
        // A stop event drops a pending stop-after-current-track. The countdown, already at zero,
        // is not restarted.
        isWaitingForCompletion = false
    }
    
    /**
     * 处理音频播放完成
     */
    private fun handleTrackCompletion(): Boolean {
        Logger.d("PlayerTimerManager", "音频播放完成")
        
        // 如果正在等待完成（时间定时逻辑），执行停止
        if (isWaitingForCompletion) {
            Logger.d("PlayerTimerManager", "播放完成，执行停止")
            // This check comes before episode counting, so an expired countdown takes precedence.
            // Returning false reports that playback was stopped here.
            executeStop()
            return false
        }
        
        // 正常播放完成逻辑
        if (isTimerEnabled && PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
            // 集数模式：集数+1并判断是否达到目标
            episodeCount++
            Logger.d("PlayerTimerManager", "播放完成一集，当前已播放 $episodeCount 集，目标 $remainingEpisodes 集")
            
            // Worked example with a target of 3. The first completion gives count 1 < 3, so
            // remainingEpisodes becomes 2 and the count returns to 0. The second gives 1 < 2,
            // leaving 1. The third gives 1 >= 1 and stops.
            if (episodeCount >= remainingEpisodes) {
                Logger.d("PlayerTimerManager", "集数达到目标，停止播放")
                executeStop()
                return false
            } else {
                // 更新剩余集数
                remainingEpisodes = (remainingEpisodes - episodeCount).coerceAtLeast(0)
                episodeCount = 0
                // Posts the reduced target so listeners see one episode fewer left.
                notifyStateChanged()
            }
        }
        
        // 返回true让播放器继续执行播放完成逻辑
        return true
    }
    
    /**
     * 处理音频切换
     */
    private fun handleTrackChanged(playable: Playable) {
        val newTrackId = playable.getId()
        Logger.d("PlayerTimerManager", "音频切换: 从 $currentTrackId 到 $newTrackId")
        
        // 如果之前开启了播放完成停止模式，且现在是用户主动切换音频
        if (isTimerEnabled && isWaitingForCompletion && currentTrackId != newTrackId) {
            // A different id while waiting means the track changed before it finished, and that is
            // taken as the stop point. currentTrackId is not updated on this path because the
            // state is being reset.
            Logger.d("PlayerTimerManager", "用户手动切换音频，立即停止播放")
            executeStop()
        } else {
            // 更新当前音频ID
            currentTrackId = newTrackId
            // A new or repeated track clears the skip flag, so a skip on the previous track does
            // not carry over.
            skipPlayDetected = false
        }
    }
    
    /**
     * 执行停止操作
     */
    private fun executeStop() {
        Logger.d("PlayerTimerManager", "执行停止播放")
        
        // pause, the posted callback and the reset share one try. If pause throws, the callback
        // and reset are skipped and the error is only logged.
        try {
            // 暂停播放器
            playerManager.pause()
            
            // 通过回调通知前端更新暂停状态
            handler.post {
                // The inner catch keeps an exception thrown by the caller's callback out of the
                // main looper.
                try {
                    onPauseCallback?.invoke()
                    Logger.d("PlayerTimerManager", "通过回调通知前端暂停状态")
                } catch (e: Exception) {
                    Logger.e("PlayerTimerManager", "触发暂停回调失败", e)
                }
            }
            
            // 重置定时状态
            resetToDefaults()
            
        } catch (e: Exception) {
            Logger.e("PlayerTimerManager", "停止播放失败", e)
        }
    }
    
    /**
     * 处理时间到达
     */
    private fun handleTimeUp() {
        Logger.d("PlayerTimerManager", "定时时间到，playStopEpisodes=$playStopEpisodes")
        
        // With playStopEpisodes set, playback continues. The pause then comes from a completion, a
        // track change, a manual operation or a detected skip, whichever happens first.
        if (playStopEpisodes) {
            // 等待当前音频播放完成
            Logger.d("PlayerTimerManager", "等待当前音频播放完成")
            isWaitingForCompletion = true
            // 不暂停播放，让它继续播放到完成
        } else {
            // 立即停止播放
            Logger.d("PlayerTimerManager", "立即停止播放")
            executeStop()
        }
    }
    
    /**
     * 检查是否应该在播放完成后停止
     */
    fun shouldStopAfterCompletion(): Boolean {
        // Query only: unlike handleTrackCompletion, it changes no state, so it can be asked before
        // a completion happens.
        if (!isTimerEnabled) {
            Logger.d("PlayerTimerManager", "定时器未启用，播放完成后不需要停止")
            return false
        }
        
        // 如果正在等待播放完成（时间定时逻辑），应该停止播放
        if (isWaitingForCompletion) {
            Logger.d("PlayerTimerManager", "时间定时器正在等待播放完成，应该停止播放")
            return true
        }
        
        // 集数定时逻辑
        if (PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
            // Predicts the count after the coming completion. For example, episodeCount 0 with
            // remainingEpisodes 1 gives 1 >= 1, so true; with 2 remaining it is false.
            val expectedCount = episodeCount + 1
            Logger.d("PlayerTimerManager", "集数定时器检查: 当前集数=$episodeCount, 播放完成后=$expectedCount, 目标集数=$remainingEpisodes")
            
            // 检查播放完成后是否会达到目标集数
            val willReachTarget = expectedCount >= remainingEpisodes
            
            if (willReachTarget) {
                Logger.d("PlayerTimerManager", "播放完成后将达到目标集数 ($expectedCount >= $remainingEpisodes)，应该停止播放")
                return true
            } else {
                Logger.d("PlayerTimerManager", "播放完成后未达到目标集数 ($expectedCount < $remainingEpisodes)，继续播放")
                return false
            }
        }
        
        Logger.d("PlayerTimerManager", "播放完成后不需要停止")
        return false
    }
    
    /**
     * 检查是否应该在跳过片尾时停止
     */
    fun shouldStopAfterSkipPlay(): Boolean {
        if (!isTimerEnabled) {
            Logger.d("PlayerTimerManager", "定时器未启用，跳过片尾后不需要停止播放")
            return false
        }
        
        // 集数定时逻辑
        if (PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
            // Uses the same look-ahead as shouldStopAfterCompletion, counting the skipped ending
            // as one completion. The episode check runs before the time check.
            val targetEpisodes = remainingEpisodes
            val expectedCount = episodeCount + 1
            Logger.d("PlayerTimerManager", "集数定时器检查: 当前集数=$episodeCount, 跳过片尾后=$expectedCount, 目标集数=$targetEpisodes")
            
            // 检查跳过片尾后是否会达到目标集数
            if (expectedCount >= targetEpisodes) {
                Logger.d("PlayerTimerManager", "跳过片尾后将达到目标集数 ($expectedCount >= $targetEpisodes)，需要停止播放")
                return true
            } else {
                Logger.d("PlayerTimerManager", "跳过片尾后未达到目标集数 ($expectedCount < $targetEpisodes)，继续播放")
                return false
            }
        }
        
        // 时间定时逻辑（如果正在等待播放完成）
        if (PlayerSleepStyle.isTimeStyle(sleepStyle) && isWaitingForCompletion) {
            // Reached only for time styles. Unless an expired countdown is waiting, a skip never
            // stops playback.
            Logger.d("PlayerTimerManager", "时间定时器正在等待播放完成，跳过片尾需要停止播放")
            return true
        }
        
        Logger.d("PlayerTimerManager", "跳过片尾后不需要停止播放")
        return false
    }
    
    /**
     * 通知状态变化
     */
    private fun notifyStateChanged() {
        // getTimerState runs when the post executes, not when it is queued. Several quick changes
        // may therefore each deliver the latest state instead of the states in between.
        handler.post {
            onTimerStateChanged?.invoke(getTimerState())
        }
    }
    
    /**
     * 释放资源
     */
    fun release() {
        Logger.d("PlayerTimerManager", "释放定时器管理器")
        stopTimer()
        playerManager.removeListener(playerListener)
        // After this cancel, any later launch on this scope starts already cancelled, so a
        // released manager cannot count down again.
        timerScope.cancel()
        onTimerStateChanged = null
        // Locks on the companion object, the same monitor getInstance uses. The singleton is
        // cleared only if it still points at this instance, so a newer instance is not dropped.
        synchronized(PlayerTimerManager) {
            if (instance === this) instance = null
        }
    }
    
    /**
     * 重置到默认状态
     */
    fun resetToDefaults() {
        // Unlike stopTimer, this also forgets the style, the counters and playStopEpisodes, so
        // later snapshots show NONE and closed.
        Logger.d("PlayerTimerManager", "重置定时器到默认状态")
        isTimerEnabled = false
        sleepStyle = PlayerSleepStyle.NONE
        remainingSeconds = 0
        remainingEpisodes = 0
        playStopEpisodes = false
        episodeCount = 0
        isWaitingForCompletion = false
        skipPlayDetected = false
        // When reached from the countdown itself, this cancels the running job; the break after
        // handleTimeUp then ends the loop.
        timerJob?.cancel()
        timerJob = null
        notifyStateChanged()
    }
    
    /**
     * 部分更新定时状态
     */
    fun updateTimerState(
        newSleepStyle: PlayerSleepStyle? = null,
        newSecond: Int? = null,
        newEpisodes: Int? = null,
        newPlayStopEpisodes: Boolean? = null,
        newIsOpen: Boolean? = null
    ) {
        Logger.d("PlayerTimerManager", "部分更新定时器状态: sleepStyle=$newSleepStyle, second=$newSecond, episodes=$newEpisodes, playStopEpisodes=$newPlayStopEpisodes, isOpen=$newIsOpen")
        
        // 如果当前sleepStyle为NONE，但是有其他参数更新，则设置默认值
        if (sleepStyle == PlayerSleepStyle.NONE && newSleepStyle == null && 
            (newIsOpen == true || newPlayStopEpisodes != null || newSecond != null || newEpisodes != null)) {
            // An update without a style while the style is NONE first falls back to FIFTEEN_MINS
            // with its full duration, so the later steps have a concrete style. A call carrying
            // only newIsOpen = false does not trigger this.
            sleepStyle = PlayerSleepStyle.FIFTEEN_MINS
            remainingSeconds = PlayerSleepStyle.getMinutes(sleepStyle) * 60
            Logger.d("PlayerTimerManager", "设置默认样式为15分钟，因为当前是NONE状态")
        }
        
        // 更新playStopEpisodes状态
        if (newPlayStopEpisodes != null) {
            playStopEpisodes = newPlayStopEpisodes
            Logger.d("PlayerTimerManager", "更新playStopEpisodes: $playStopEpisodes")
        }
        
        // 更新启用状态
        if (newIsOpen != null && newIsOpen != isTimerEnabled) {
            // Only an actual change of the switch acts here. Opening a timer that is already open
            // leaves the running countdown alone.
            if (!newIsOpen) {
                // 关闭定时器
                resetToDefaults()
                // Closing returns at once, so any style, seconds or episodes passed in the same
                // call are dropped.
                return
            } else {
                // 开启定时器
                isTimerEnabled = true
                
                // 启动相应的定时器（即使只是开启开关）
                if (PlayerSleepStyle.isTimeStyle(sleepStyle)) {
                    // A preset style with remainingSeconds at 0 starts from its full duration. For
                    // CUSTOM_MINS at 0, the loop condition fails at once and handleTimeUp never runs.
                    if (remainingSeconds <= 0 && sleepStyle != PlayerSleepStyle.CUSTOM_MINS) {
                        remainingSeconds = PlayerSleepStyle.getMinutes(sleepStyle) * 60
                    }
                    // If the same call also changes the style, the style block below cancels this
                    // job and replaces it.
                    startTimeBasedTimer()
                } else if (PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
                    startEpisodeBasedTimer()
                }
                
                Logger.d("PlayerTimerManager", "开启定时器")
            }
        }
        
        // 更新定时样式
        if (newSleepStyle != null) {
            val oldStyle = sleepStyle
            // While the timer is closed, only the style is stored; the counters wait for the next
            // opening.
            sleepStyle = newSleepStyle
            
            // 如果样式发生变化且定时器已开启，需要重新设置定时器
            if (oldStyle != newSleepStyle && isTimerEnabled) {
                // 停止当前定时器
                timerJob?.cancel()
                timerJob = null
                
                // 根据新样式设置定时器
                if (PlayerSleepStyle.isTimeStyle(newSleepStyle)) {
                    remainingSeconds = when (newSleepStyle) {
                        // The new seconds for CUSTOM_MINS are applied here. The custom-seconds
                        // block below then sees no change and does not start a second job.
                        PlayerSleepStyle.CUSTOM_MINS -> newSecond ?: remainingSeconds
                        else -> PlayerSleepStyle.getMinutes(newSleepStyle) * 60
                    }
                    remainingEpisodes = 0
                    episodeCount = 0
                    startTimeBasedTimer()
                } else if (PlayerSleepStyle.isEpisodeStyle(newSleepStyle)) {
                    // A supplied newEpisodes takes precedence over the style's default count.
                    remainingEpisodes = newEpisodes ?: PlayerSleepStyle.getEpisodes(newSleepStyle)
                    remainingSeconds = 0
                    episodeCount = 0
                    startEpisodeBasedTimer()
                } else {
                    // 如果样式为NONE，关闭定时器
                    stopTimer()
                }
                
                Logger.d("PlayerTimerManager", "样式变更，重新设置定时器: $newSleepStyle")
            }
        }
        
        // 更新时间（仅在自定义时间样式下）
        if (newSecond != null && sleepStyle == PlayerSleepStyle.CUSTOM_MINS) {
            // Applies whenever the style ends up as CUSTOM_MINS, including a style set earlier in
            // this same call.
            val oldSeconds = remainingSeconds
            remainingSeconds = newSecond
            
            // 如果定时器已开启且时间有变化，重新设置定时器
            if (isTimerEnabled && oldSeconds != newSecond) {
                timerJob?.cancel()
                // Restarts from the new value. For example, changing 600 to 300 while running
                // discards the elapsed ticks and counts 300 from now.
                startTimeBasedTimer()
                Logger.d("PlayerTimerManager", "自定义时间变更，重新启动定时器: $newSecond 秒")
            }
        }
        
        // 更新集数（仅在集数样式下）
        if (newEpisodes != null && PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
            remainingEpisodes = newEpisodes
            // Setting a new target restarts counting at zero. No restart of a job is needed,
            // because episode mode has none.
            episodeCount = 0
            Logger.d("PlayerTimerManager", "集数变更: $newEpisodes")
        }
        
        // 通知状态变化
        notifyStateChanged()
    }
}
