package com.valvodex.model.constant

/**
 * App-wide constants.
 */
object ValvodexConstant {

    /**
     * Runtime permission sets requested together. Media access uses the storage pair before
     * Android 13, the media permissions on 13 and, on 14, also partial photo access.
     */
    object Permission {
        private const val CAMERA = "android.permission.CAMERA"
        private const val READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE"
        private const val WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"
        private const val READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES"
        private const val READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO"
        private const val READ_MEDIA_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
        private const val BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN"
        private const val BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT"
        private const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
        private const val FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
        private const val COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"

        @JvmField
        val PERMISSIONS_RW = arrayOf(READ_STORAGE, WRITE_STORAGE)

        @JvmField
        val CAMERA_PERMISSIONS = arrayOf(CAMERA)

        @JvmField
        val RW_CAMERA_PERMISSIONS = arrayOf(CAMERA, READ_STORAGE, WRITE_STORAGE)

        @JvmField
        val RW_CAMERA_PERMISSIONS_COMPATIBLE_13 = arrayOf(CAMERA, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO)

        @JvmField
        val RW_CAMERA_PERMISSIONS_COMPATIBLE_14 =
            arrayOf(CAMERA, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_USER_SELECTED)

        @JvmField
        val PERMISSIONS_BLUETOOTH_SCAN = arrayOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)

        /**
         * Nearby devices and notifications, asked for on the home page from Android 13.
         */
        @JvmField
        val REQUEST_PERMISSIONS_FOR_HOME = arrayOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, POST_NOTIFICATIONS)

        @JvmField
        val REQUEST_PERMISSIONS_FOR_HOME_WITHOUT_NOTIFICATION = arrayOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)

        /**
         * Before Android 12 a BLE scan needs location.
         */
        @JvmField
        val LOCATION_PERMISSIONS = arrayOf(FINE_LOCATION, COARSE_LOCATION)
    }
}
