/*
 * Turns camera capture and the system photo picker into file-path callbacks for one screen. An
 * instance first binds its launcher through registerFragmentPicker or registerActivityPicker.
 * After that, pickImage or pickVideo store the callback and pickType and launch the picker, and
 * the result comes back through onFragmentPicked or onActivityPicked, which choose the callback by
 * pickType. The WithPermission methods ask PermissionUtils for camera or storage permissions
 * first, except that picking on Android 10 and later launches directly. Camera capture reports the
 * target path at once and leaves the photo result to the activity's onActivityResult.
 */
package com.base.baseus.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.base.baseus.R
import com.base.valvodex.manager.PermissionResolveManager
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.ContextUtil
import com.base.valvodex.utils.PermissionUtils
import com.base.baseus.utils.image.SaveImgUtil
import com.valvodex.model.constant.ValvodexConstant

class MediaUtil {

    /**
     * Stays null until a register method runs; until then pickImage and pickVideo set their state
     * but launch nothing, and no callback fires.
     */
    private var pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null

    private var imageCallback: ((String?) -> Unit)? = null
    private var videoCallback: ((String?) -> Unit)? = null
    /**
     * Only the latest pick is tracked, so a new pick started before the previous result returns
     * makes that result route by the new type.
     */
    private var pickType = -1 // 1: image, 2: video

    companion object {
        /**
         * Uses a timestamp as the file name; if createImageFile returns null, the camera is not
         * started and function is never called.
         */
        fun captureImage(activity: FragmentActivity, function: (String?) -> Unit) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val file =
                SetImgUtil.createImageFile(activity, System.currentTimeMillis().toString())
            if (file != null) {
                // 通过 FileProvider 获取 URI，适配 Android 7.0 及以上版本
                val uri =
                    FileProvider.getUriForFile(
                        activity,
                        activity.packageName + ".fileprovider",
                        file
                    )
                // The camera app writes the photo to this URI; getUriForFile throws if no
                // FileProvider is registered under packageName + ".fileprovider".
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                // 授予临时读写权限
                intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                // The path is handed over before the camera runs, so the photo is only in that
                // file once the result for request code 161 comes back.
                function(file.absolutePath)
                // 启动相机
                activity.startActivityForResult(intent, 161)
            }

        }

        fun launchImagePicker(mediaUtil: MediaUtil, callBack: (String?) -> Unit) {
            mediaUtil.pickImage {
                callBack(it)
            }
        }

        fun launchVideoPicker(mediaUtil: MediaUtil, callBack: (String?) -> Unit) {
            mediaUtil.pickVideo {
                callBack(it)
            }
        }

        /**
         * A null uri means nothing was picked. For pickType 1 the image callback gets null, and
         * for any other type, including the initial -1, the video callback does; for example, a
         * cancelled video pick calls videoCallback(null).
         */
        fun onFragmentPicked(mediaUtil: MediaUtil, fragment: Fragment, uri: Uri?) {
            if (uri != null) {
                when (mediaUtil.pickType) {
                    1 -> mediaUtil.imageCallback?.invoke(
                        SaveImgUtil.getPathFromUri(
                            fragment.context,
                            uri
                        )
                    )

                    2 -> mediaUtil.videoCallback?.invoke(
                        SaveImgUtil.getPathFromUri(
                            fragment.context,
                            uri
                        )
                    )
                }
            } else {
                if (mediaUtil.pickType == 1) mediaUtil.imageCallback?.invoke(null) else mediaUtil.videoCallback?.invoke(null)
            }
        }

        /**
         * Uses the same routing as onFragmentPicked but resolves the path with the activity as
         * context.
         */
        fun onActivityPicked(
            mediaUtil: MediaUtil,
            activity: FragmentActivity,
            uri: Uri?
        ) {
            if (uri != null) {
                when (mediaUtil.pickType) {
                    1 -> mediaUtil.imageCallback?.invoke(
                        SaveImgUtil.getPathFromUri(
                            activity,
                            uri
                        )
                    )

                    2 -> mediaUtil.videoCallback?.invoke(
                        SaveImgUtil.getPathFromUri(
                            activity,
                            uri
                        )
                    )
                }
            } else {
                if (mediaUtil.pickType == 1) mediaUtil.imageCallback?.invoke(null) else mediaUtil.videoCallback?.invoke(null)
            }
        }
    }

    /**
     * captureImage runs only after PermissionUtils reports the camera permissions as granted.
     */
    fun captureImageWithPermission(activity: FragmentActivity, callBack: (String?) -> Unit) {
        val permissionUtils = PermissionUtils.getInstance()
        permissionUtils.requestPermissionsWithAuthority(
            activity,
            "" + ContextCompatUtils.getString2(R.string.str_permission_des_for_camera),
            PermissionUtils.OnPermissionSuccessListener {
                captureImage(activity, callBack)
            },
            *PermissionResolveManager.getCameraPermissions()
        )
    }

    fun pickImageWithPermission(activity: FragmentActivity, callBack: (String?) -> Unit) {
        // From Android 10 (API 29) the photo picker opens without asking for PERMISSIONS_RW;
        // earlier versions ask first and pick only on success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pickImage(callBack)
        } else {
            val permissionUtils = PermissionUtils.getInstance()
            permissionUtils.requestPermissionsWithAuthority(
                activity,
                ContextUtil.getAppContext()
                    .getString(R.string.str_permission_des_for_media),
                PermissionUtils.OnPermissionSuccessListener {
                    // Here this is the MediaUtil instance, so the stored callback and launcher are
                    // the ones registered on it.
                    launchImagePicker(this, callBack)
                },
                *ValvodexConstant.Permission.PERMISSIONS_RW
            )
        }

    }

    fun pickVideoWithPermission(activity: FragmentActivity, callBack: (String?) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pickVideo(callBack)
        } else {
            val permissionUtils = PermissionUtils.getInstance()
            permissionUtils.requestPermissionsWithAuthority(
                activity,
                ContextUtil.getAppContext()
                    .getString(R.string.str_permission_des_for_media),
                PermissionUtils.OnPermissionSuccessListener {
                    launchVideoPicker(this, callBack)
                },
                *ValvodexConstant.Permission.PERMISSIONS_RW
            )
        }
    }

    fun pickImage(callBack: (String?) -> Unit) {
        imageCallback = callBack
        pickType = 1
        pickMediaLauncher?.launch(
            PickVisualMediaRequest(mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    fun pickVideo(callBack: (String?) -> Unit) {
        videoCallback = callBack
        pickType = 2
        launchVideoNow()
    }

    /**
     * registerForActivityResult requires this to run before the fragment is started; the result
     * lambda keeps this instance and the fragment.
     */
    fun registerFragmentPicker(fragment: Fragment) {
        pickMediaLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            onFragmentPicked(this, fragment, uri)
        }
    }

    /**
     * The same rule applies to the activity: register before it is started.
     */
    fun registerActivityPicker(activity: FragmentActivity) {
        pickMediaLauncher = activity.registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            onActivityPicked(this, activity, uri)
        }
    }


    /**
     * VideoOnly limits the picker to videos, which matches the pickType 2 set by pickVideo.
     */
    private fun launchVideoNow() {
        pickMediaLauncher?.launch(
            PickVisualMediaRequest(
                mediaType = ActivityResultContracts.PickVisualMedia.VideoOnly
            )
        )
    }
}
