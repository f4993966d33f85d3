/*
 * Shows a sleep-music screen with three lists (horizontal scenes, horizontal categories and a
 * vertical music list), filled from the music UI state of a view model shared with the host
 * activity. onInitView inflates the binding and wires the lists, onEvent collects state while the
 * view is started, and onDestroyView detaches everything before dropping the binding. Scene and
 * music taps play only while the view model reports a connection. A vertical drag that starts on
 * either horizontal list is handed to the music list.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.valvodex.model.control.SleepMusicUiData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentSleepMusicBinding
import com.ralbenia.intelligent.view.activity.sleepalarm.adapter.SleepCategoryAdapter
import com.ralbenia.intelligent.view.activity.sleepalarm.adapter.SleepMusicAdapter
import com.ralbenia.intelligent.view.activity.sleepalarm.adapter.SleepSceneAdapter
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.SleepAlarmViewModel
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.UiState
import kotlinx.coroutines.launch
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class SleepMusicFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Scoped to the host activity, so other fragments of that activity that use activityViewModels
     * get this same instance.
     */
    private val viewModel: SleepAlarmViewModel by activityViewModels()
    /**
     * Taps are ignored while not connected, so no play request is sent without a connection.
     */
    private val sceneAdapter = SleepSceneAdapter { item ->
        if (!viewModel.isConnected()) return@SleepSceneAdapter
        viewModel.playTrackWithPlaylist(item.id)
    }
    /**
     * Unlike the scene and music taps, category taps have no connection check.
     */
    private val categoryAdapter = SleepCategoryAdapter { item ->
        viewModel.selectCategory(item)
    }
    private val musicAdapter = SleepMusicAdapter { item ->
        if (!viewModel.isConnected()) return@SleepMusicAdapter
        viewModel.playMusic(item.id)
    }
    /**
     * Set in onInitView and cleared in onDestroyView, so every use goes through a safe call and
     * does nothing once the view is gone.
     */
    private var binding: FragmentSleepMusicBinding? = null

    override fun getLayoutId(): Int = R.layout.fragment_sleep_music

    override fun lazyFetchData() {

    }

    override fun needRegisterEvent(): Boolean = false

    override fun getViewImp(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = FragmentSleepMusicBinding.inflate(rootView)
        // Must run after the binding is set, because setupRecyclers does nothing while binding is
        // null.
        setupRecyclers()
    }

    override fun onEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns, so
            // the latest state is rendered again after coming back.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.musicUiState.collect { state ->
                    if (state is UiState.Success) {
                        renderUiData(state.data)
                    }
                }
            }
        }
    }

    private fun renderUiData(data: SleepMusicUiData) {
        // toMutableList hands each adapter a new list rather than the state's own list.
        sceneAdapter.setNewData(data.topList.toMutableList())
        categoryAdapter.setCategories(data.treeList)
        musicAdapter.setNewData(data.musicList.toMutableList())
    }

    override fun onDestroyView() {
        // The adapters are fields of the fragment and can outlive the view, so each list drops its
        // adapter and layout manager before the binding is released.
        binding?.rvScenes?.apply {
            adapter = null
            layoutManager = null
        }
        binding?.rvCategories?.apply {
            adapter = null
            layoutManager = null
        }
        binding?.rvMusic?.apply {
            adapter = null
            layoutManager = null
        }
        binding = null
        super.onDestroyView()
    }

    private fun setupRecyclers() {
        binding?.rvScenes?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = sceneAdapter
            attachTouchListener(binding?.rvMusic)
        }
        binding?.rvCategories?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = categoryAdapter
            attachTouchListener(binding?.rvMusic)
        }
        binding?.rvMusic?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = musicAdapter
        }
    }

    // Hands vertical drags that start on this horizontal list over to the vertical list,
    // translating the touch coordinates into its space.
    private fun View.attachTouchListener(verticalRecyclerView: RecyclerView?) {
        // Distance the finger must move before the gesture is classified as horizontal or
        // vertical.
        val slop = ViewConfiguration.get(context).scaledTouchSlop
        var startX = 0f
        var startY = 0f
        var dragging = false
        var isVertical = false
        // Offset from this list's screen position to the music list's. It is added to touch
        // coordinates so forwarded events keep the same screen point. Example: this list at screen
        // y 200 and the music list at y 500 give dy = -300.
        var dx = 0f
        var dy = 0f

        fun MotionEvent.dispatchToVertical() {
            // The forwarded event is a copy, so the original keeps its coordinates for this view,
            // and the copy is recycled after dispatch.
            val offsetEvent = MotionEvent.obtain(this)
            offsetEvent.offsetLocation(dx, dy)
            verticalRecyclerView?.dispatchTouchEvent(offsetEvent)
            offsetEvent.recycle()
        }


        setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                    dragging = false
                    isVertical = false
                    // Keeps the parent from stealing the gesture. Returning false still lets this
                    // list's own touch handling run.
                    parent.requestDisallowInterceptTouchEvent(true)
                    false
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!dragging) {
                        val deltaX = abs(event.x - startX)
                        val deltaY = abs(event.y - startY)
                        // Classification happens once per gesture, and the larger axis wins, with
                        // ties counted as horizontal. Example: slop 8, deltaX 5 and deltaY 20 give
                        // a vertical gesture.
                        if (deltaX > slop || deltaY > slop) {
                            dragging = true
                            isVertical = deltaY > deltaX
                            if (isVertical) {
                                val selfLocation = IntArray(2)
                                val parentLocation = IntArray(2)
                                this@attachTouchListener.getLocationOnScreen(selfLocation)
                                verticalRecyclerView?.getLocationOnScreen(parentLocation)
                                dx = (selfLocation[0] - parentLocation[0]).toFloat()
                                dy = (selfLocation[1] - parentLocation[1]).toFloat()
                                val cancel = MotionEvent.obtain(event)
                                // A cancel stops this horizontal list's own drag before control is
                                // handed over.
                                cancel.action = MotionEvent.ACTION_CANCEL
                                (this as? RecyclerView)?.onTouchEvent(cancel)
                                cancel.recycle()
                                // A synthetic down at the original touch point, in the music
                                // list's coordinates and with the original downTime, starts the
                                // gesture there before any moves are forwarded.
                                val down = MotionEvent.obtain(
                                    event.downTime,
                                    event.downTime,
                                    MotionEvent.ACTION_DOWN,
                                    startX + dx,
                                    startY + dy,
                                    event.metaState
                                )
                                verticalRecyclerView?.dispatchTouchEvent(down)
                                down.recycle()
                            }
                        }
                    }
                    if (isVertical) event.dispatchToVertical()
                    // Returning true after a handoff consumes the move, so this list no longer
                    // scrolls. Horizontal gestures return false and scroll normally.
                    isVertical
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Captured before the flags are reset, so the up or cancel is consumed only if
                    // the gesture was handed off.
                    val consumed = isVertical
                    if (isVertical) event.dispatchToVertical()
                    dragging = false
                    isVertical = false
                    parent.requestDisallowInterceptTouchEvent(false)
                    consumed
                }

                else -> isVertical
            }
        }
    }
}
