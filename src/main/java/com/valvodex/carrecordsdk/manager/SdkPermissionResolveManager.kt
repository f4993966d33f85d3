/*
 * Picks the storage and media permissions to request, based on the Android version the app is
 * running on.
 */
package com.valvodex.carrecordsdk.manager

import android.Manifest
import android.os.Build

object SdkPermissionResolveManager {

    /**
     * Builds a new list on each call. API 33+ gives READ_MEDIA_IMAGES, READ_MEDIA_VIDEO,
     * ACCESS_MEDIA_LOCATION; API 30 gives READ_EXTERNAL_STORAGE, ACCESS_MEDIA_LOCATION; API 28
     * gives READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE.
     */
    fun getRequiredPermissions(): ArrayList<String> {
        val permissions = arrayListOf<String>()

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
            }

            else -> {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
        } else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        return permissions
    }


}
