/*
 * Hosts a Filament ModelViewer on a transparent TextureView to show a glTF binary model with orbit
 * camera control, image-based lighting and animations driven by elapsed time. Rendering is on
 * demand: requestRender sets needsRender and posts one Choreographer callback. doFrame keeps
 * reposting itself, capped near 30 fps, while a render is pending, a finger is down, within 1.5 s
 * after a touch ends, or while the model has animations. The camera is reset to the manipulator's
 * home bookmark, pulled to initialDistance by repeated scrolls and then turned by a synthetic
 * drag. Pause, detach and destroy remove the pending frame callback, and destroy also destroys the
 * model.
 */
package com.ralbenia.intelligent.view.activity.energeek.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Choreographer
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.TextureView
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.filament.Engine
import com.google.android.filament.IndirectLight
import com.google.android.filament.View
import com.google.android.filament.android.UiHelper
import com.google.android.filament.utils.Float3
import com.google.android.filament.utils.KTX1Loader
import com.google.android.filament.utils.Manipulator
import com.google.android.filament.utils.ModelViewer
import com.google.android.filament.utils.Utils
import java.io.File
import java.nio.ByteBuffer
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.sqrt

class GlbModelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), DefaultLifecycleObserver {

    /**
     * Utils.init loads Filament's native libraries when the class is first loaded, before init
     * creates any Engine.
     */
    companion object {
        init {
            Utils.init()
        }
    }

    /**
     * The TextureView and UiHelper are both non-opaque so that, together with the transparent
     * clear colour set in init, the views behind show through.
     */
    private val textureView = TextureView(context).apply {
        isOpaque = false
    }
    private val uiHelper = UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK).apply {
        isOpaque = false
    }
    private val manipulator: Manipulator
    private val modelViewer: ModelViewer
    private val choreographer: Choreographer
    private val scaleDetector: ScaleGestureDetector
    private val frameCallback: Choreographer.FrameCallback

    /**
     * Camera distance from the target used at every reset; it also sets the orbit home position
     * when the manipulator is built.
     */
    private var initialDistance = 2.8f
    private var initialYaw = 0f
    private var initialPitch = 0f

    /**
     * These volatile flags are read in doFrame to decide whether the frame loop keeps running.
     */
    @Volatile
    private var isResumed = true

    @Volatile
    private var needsRender = true

    @Volatile
    private var isTouching = false
    /**
     * Wall-clock time until which frames keep running after a touch ends; it is set to the release
     * time plus 1500 ms.
     */
    @Volatile
    private var interactionEndMillis = 0L

    private var hasAnimations = false
    private var animationStartMillis = 0L

    private var lastFrameNanos = 0L
    /**
     * Prevents posting the same callback twice. It is cleared at the start of doFrame and whenever
     * the callback is removed.
     */
    private var frameCallbackPosted = false
    private var indirectLight: IndirectLight? = null

    /**
     * True between grabBegin and grabEnd, so that a second finger or a release ends a grab only
     * once.
     */
    private var isGrabbing = false

    init {
        // Orbits around the origin at 0.005 per pixel, the same factor applyInitialRotation uses
        // to turn angles into pixels.
        manipulator = Manipulator.Builder()
            .targetPosition(0f, 0f, 0f)
            .orbitHomePosition(0f, 0f, initialDistance)
            .orbitSpeed(0.005f, 0.005f)
            .zoomSpeed(0.01f)
            .upVector(0f, 1f, 0f)
            .build(Manipulator.Mode.ORBIT)

        val engine = Engine.create()
        modelViewer = ModelViewer(textureView, engine, uiHelper, manipulator)
        choreographer = Choreographer.getInstance()
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean = true
        }).apply { isQuickScaleEnabled = false }

        frameCallback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                // Cleared first so the scheduleFrame call below can post again.
                frameCallbackPosted = false
                if (!isResumed) return
                val now = System.currentTimeMillis()
                // When none of these reasons holds, the loop stops until requestRender posts
                // again.
                val shouldContinue = needsRender || isTouching || now < interactionEndMillis || hasAnimations
                if (!shouldContinue) {
                    return
                }
                // Frames closer than 33,333,333 ns (1/30 s) to the last render are skipped, but
                // the loop still reposts, so rendering runs at most about 30 times per second.
                if (frameTimeNanos - lastFrameNanos >= 1_000_000_000L / 30L) {
                    lastFrameNanos = frameTimeNanos
                    applyAnimations()
                    modelViewer.render(frameTimeNanos)
                    needsRender = false
                }
                scheduleFrame()
            }
        }

        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // No skybox, translucent blending and clearing to transparent black let the model draw
        // over whatever is behind this view.
        modelViewer.scene.skybox = null
        modelViewer.view.blendMode = View.BlendMode.TRANSLUCENT
        modelViewer.renderer.clearOptions = modelViewer.renderer.clearOptions.apply {
            clear = true
            clearColor = floatArrayOf(0f, 0f, 0f, 0f)
        }
        loadIbl()
        applyDefaultLightIntensity()
    }

    private fun scheduleFrame() {
        // Does nothing while paused or when a callback is already pending.
        if (!isResumed || frameCallbackPosted) return
        frameCallbackPosted = true
        choreographer.postFrameCallback(frameCallback)
    }

    /**
     * Moves the camera toward the target distance by feeding scroll steps to the manipulator and
     * rereading the real eye-to-centre distance after each one, for at most 200 steps. Each step
     * is delta×5 clamped to ±50. For example, distance 2.0 with target 2.8 gives delta 0.8 and a
     * scroll of 4. The loop stops once the distance is within 0.02 of the target.
     */
    fun adjustDistance(target: Float) {
        val eye = DoubleArray(3)
        val center = DoubleArray(3)
        val up = DoubleArray(3)
        repeat(200) {
            manipulator.getLookAt(eye, center, up)
            val dx = eye[0] - center[0]
            val dy = eye[1] - center[1]
            val dz = eye[2] - center[2]
            val distance = sqrt(dx * dx + dy * dy + dz * dz).toFloat()
            val delta = target - distance
            if (abs(delta) <= 0.02f) return
            val steps = (delta * 5f).coerceIn(-50f, 50f)
            manipulator.scroll(width / 2, height / 2, steps)
        }
    }

    fun applyAnimations() {
        if (!hasAnimations) return
        val animator = modelViewer.animator ?: return
        // Seconds since the last loadModel are applied to every animation, so all animations share
        // one clock.
        val elapsed = (System.currentTimeMillis() - animationStartMillis) / 1000f
        for (i in 0 until animator.animationCount) {
            animator.applyAnimation(i, elapsed)
        }
        animator.updateBoneMatrices()
    }

    fun applyInitialRotation() {
        // Zero yaw and zero pitch leave the home orientation untouched.
        if (initialYaw == 0f && initialPitch == 0f) return
        // Degrees to radians
        val yawRad = Math.toRadians(initialYaw.toDouble()).toFloat()
        val pitchRad = Math.toRadians(initialPitch.toDouble()).toFloat()
        val cx = width / 2
        val cy = height / 2
        // The rotation is a synthetic drag from the view centre. For example, yaw 30° is 0.5236
        // rad, and 0.5236 / 0.005 gives 104 pixels of horizontal drag.
        manipulator.grabBegin(cx, cy, false)
        // yaw => horizontal flick, pitch => vertical flick. Convert radians to screen pixels.
        val sensitivity = 0.005f // from orbitSpeed above
        val dx = (yawRad / sensitivity).toInt()
        val dy = (pitchRad / sensitivity).toInt()
        manipulator.grabUpdate(cx + dx, cy + dy)
        manipulator.grabEnd()
    }

    fun setHasTouchCallback(callback: () -> Unit) {
        touchCallback = callback
    }
    fun setDirectionalLightIntensity(intensity: Float) {
        val lm = modelViewer.engine.lightManager
        val ei = lm.getInstance(modelViewer.light)
        // Filament's getInstance returns 0 when the entity has no light component; the intensity
        // is then left unchanged and no render is requested.
        if (ei != 0) {
            lm.setIntensity(ei, intensity)
            requestRender()
        }
    }

    private var touchCallback: (() -> Unit)? = null

    fun setIbl(assetPath: String, intensity: Float = 50_000f) {
        // The old IndirectLight is detached from the scene before it is destroyed. If the new
        // asset fails to load, indirectLight stays null and the scene has no indirect light.
        modelViewer.scene.indirectLight = null
        indirectLight?.let { modelViewer.engine.destroyIndirectLight(it) }
        indirectLight = null
        loadIbl(assetPath)
        // loadIbl sets 50,000; the caller's intensity then overrides it.
        indirectLight?.setIntensity(intensity)
        requestRender()
    }

    fun setInitialDistance(distance: Float) {
        // Non-positive distances are ignored.
        if (distance <= 0f) return
        initialDistance = distance
        adjustDistance(distance)
        requestRender()
    }

    fun setInitialRotation(yawDegrees: Float = 0f, pitchDegrees: Float = 0f) {
        initialYaw = yawDegrees
        initialPitch = pitchDegrees
        // resetCamera applies the new angles starting from the home bookmark, so repeated calls do
        // not add up.
        resetCamera()
    }
    fun observe(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    fun applyDefaultLightIntensity() {
        val lm = modelViewer.engine.lightManager
        val ei = lm.getInstance(modelViewer.light)
        if (ei != 0) {
            // Applies a fixed 70,000 to the viewer's default light; unlike
            // setDirectionalLightIntensity, it requests no render.
            lm.setIntensity(ei, 70_000f)
        }
    }

    fun loadIbl(assetPath: String = "environments/neutral/neutral_ibl.ktx") {
        // Any failure, such as a missing asset or an unreadable KTX, is printed and leaves
        // indirectLight as it was.
        runCatching {
            context.assets.open(assetPath).use { stream ->
                val bytes = stream.readBytes()
                // Filament reads from direct buffers, and the buffer is rewound so reading starts
                // at position 0.
                val buffer = ByteBuffer.allocateDirect(bytes.size).apply {
                    put(bytes)
                    rewind()
                }
                val light = KTX1Loader.createIndirectLight(modelViewer.engine, buffer)
                light.intensity = 50_000f
                modelViewer.scene.indirectLight = light
                indirectLight = light
            }
        }.onFailure { it.printStackTrace() }
    }

    fun requestRender() {
        needsRender = true
        scheduleFrame()
    }

    fun loadModel(buffer: ByteBuffer) {
        // The previous model is destroyed first. transformToUnitCube then centres and scales the
        // new one into a unit cube at the origin, which is the point initialDistance is measured
        // from.
        modelViewer.destroyModel()
        modelViewer.loadModelGlb(buffer)
        modelViewer.transformToUnitCube(Float3(0f, 0f, 0f))
        // The animation clock restarts on every load, and hasAnimations keeps the frame loop
        // running continuously.
        hasAnimations = (modelViewer.animator?.animationCount ?: 0) > 0
        animationStartMillis = System.currentTimeMillis()
        resetCamera()
    }

    fun loadModel(file: File) {
        // Reads the whole file into memory; any I/O error propagates to the caller.
        val bytes = file.readBytes()
        val buffer = ByteBuffer.allocateDirect(bytes.size).apply {
            put(bytes)
            rewind()
        }
        loadModel(buffer)
    }

    fun resetCamera() {
        // The order matters: home bookmark first, then distance, then rotation, so each step
        // starts from a known pose.
        manipulator.jumpToBookmark(manipulator.homeBookmark)
        adjustDistance(initialDistance)
        applyInitialRotation()
        requestRender()
    }

    override fun onResume(owner: LifecycleOwner) {
        isResumed = true
        requestRender()
    }

    override fun onPause(owner: LifecycleOwner) {
        // With the callback removed and isResumed false, scheduleFrame posts nothing until
        // onResume.
        isResumed = false
        if (frameCallbackPosted) {
            choreographer.removeFrameCallback(frameCallback)
            frameCallbackPosted = false
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        release()
    }

    fun release() {
        if (frameCallbackPosted) {
            choreographer.removeFrameCallback(frameCallback)
            frameCallbackPosted = false
        }
        modelViewer.destroyModel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestRender()
    }

    override fun onDetachedFromWindow() {
        if (frameCallbackPosted) {
            choreographer.removeFrameCallback(frameCallback)
            frameCallbackPosted = false
        }
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: android.view.View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            requestRender()
        }
    }

    /**
     * Single-finger drags orbit the camera through grab calls, with y flipped as viewHeight - y
     * for the manipulator. A second finger ends the grab, and moves are ignored while a scale
     * gesture is in progress. The scale listener only returns true.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        val view = this
        val viewHeight = view.height
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Asks parents not to intercept, so scrolling containers do not take over the
                // drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                isTouching = true
                manipulator.grabBegin(event.x.toInt(), (viewHeight - event.y).toInt(), false)
                isGrabbing = true
                requestRender()
                touchCallback?.invoke()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (isGrabbing) {
                    manipulator.grabEnd()
                    isGrabbing = false
                }
                isTouching = true
                requestRender()
            }
            MotionEvent.ACTION_MOVE -> {
                isTouching = true
                if (isGrabbing && event.pointerCount == 1 && !scaleDetector.isInProgress) {
                    manipulator.grabUpdate(event.x.toInt(), (viewHeight - event.y).toInt())
                }
                requestRender()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                if (isGrabbing) {
                    manipulator.grabEnd()
                    isGrabbing = false
                }
                isTouching = false
                // Frames keep running for 1.5 s after release.
                interactionEndMillis = System.currentTimeMillis() + 1500L
                requestRender()
            }
        }
        // Every event is consumed, so the whole gesture stays with this view.
        return true
    }
}
