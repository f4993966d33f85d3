/*
 * Tracks the device's physical orientation through a sensor listener and uses the last reading to
 * choose between the normal and reverse variants of a requested screen orientation. The listener
 * writes currentSensorOrientation, and getScreenOrientation reads it. Readings arrive only between
 * enable and disable. Until a reading falls inside a band, the value stays -1, and the normal
 * variants are returned.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

import androidx.annotation.GuardedBy

class OrientationApplier(private val context: Context) {

    @GuardedBy("this")
    private var orientationListener = getOrientationEventListener()
    /**
     * Holds the last matched sensor band as an ActivityInfo constant, or -1 before any match.
     */
    private var currentSensorOrientation = -1

    private fun getOrientationEventListener(): OrientationEventListener {
        return object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientationDegree: Int) {
                var orientation: Int = -1
                // Only readings within 10 degrees of 0, 90, 180 or 270 are counted. Any other
                // reading, including ORIENTATION_UNKNOWN, keeps the last band.
                if (orientationDegree > 350 || orientationDegree < 10) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else if (orientationDegree > 80 && orientationDegree < 100) {
                    // Near 90 degrees the reverse landscape constant fits. For example, 95 gives
                    // REVERSE_LANDSCAPE, while 45 leaves the stored value unchanged.
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                } else if (orientationDegree > 170 && orientationDegree < 190) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                } else if (orientationDegree > 260 && orientationDegree < 280) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                if (orientation != -1 && currentSensorOrientation != orientation) {
                    currentSensorOrientation = orientation
                }
            }
        }
    }

    fun disable() {
        orientationListener.disable()
    }

    fun enable() {
        orientationListener.enable()
    }

    /**
     * auto leaves the orientation to the system. landscape, and every other string including
     * portrait, returns the reverse variant only if the sensor last saw it, and the normal one
     * otherwise.
     */
    fun getScreenOrientation(requestOrientation: String): Int {
        if (requestOrientation == "auto") {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else if (requestOrientation == "landscape") {
            return if (currentSensorOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        } else {
            return if (currentSensorOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

}
