/*
 * Binds a wallpaper row to a LiveData holding a Short/Byte pair. Its visibility depends on both
 * that pair and the device model. A query through WallpaperModel starts when the pair is still
 * null, and taps open a settings activity with the pair's parts passed as string extras.
 */
package com.ralbenia.intelligent.view.fragment.wallpaper

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.base.module_common.extension.setSafeClick
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.WallpaperModel

/**
 * Shows the wallpaper entry only when wallpaper info is known and the device model supports it,
 * and opens the wallpaper settings page on click.
 */
fun View.bindWallpaperView(
    wallPaperInfo: MutableLiveData<Pair<Short, Byte>?>,
    devicesDTO: HomeAllBean.DevicesDTO,
    owner: LifecycleOwner
) {
    val wallpaperRL = findViewById<RelativeLayout>(R.id.wallpaper_rl)
    wallpaperRL?.apply {
        wallPaperInfo.observe(owner) {
            updateVisibility(wallPaperInfo,devicesDTO,it)
        }
        // Same condition as the observer, applied at once so the row is right before any emission
        // arrives.
        visibility = if (wallPaperInfo.value!=null&&DeviceManager.isWallpaperSupported(devicesDTO.model)) View.VISIBLE else View.GONE
        setSafeClick {
            openWallpaperSettings(wallPaperInfo, it)
        }
    }
    // Query only for supported models whose info is not yet known.
    if (DeviceManager.isWallpaperSupported(devicesDTO.model)&& wallPaperInfo.value == null)  {
        // Runs at most once per bind; the observer registered above re-evaluates visibility
        // whenever the LiveData changes.
        with(WallpaperModel) { devicesDTO.queryWallpaperData() }
    }
}

private fun RelativeLayout.updateVisibility(
    wallPaperInfo: MutableLiveData<Pair<Short, Byte>?>,
    devicesDTO: HomeAllBean.DevicesDTO,
    newInfo: Pair<Short, Byte>?
) {
    // Reads wallPaperInfo.value rather than newInfo; the two give the same result.
    visibility = if (wallPaperInfo.value!=null&&DeviceManager.isWallpaperSupported(devicesDTO.model)) View.VISIBLE else View.GONE
}

private fun openWallpaperSettings(
    wallPaperInfo: MutableLiveData<Pair<Short, Byte>?>,
    it: RelativeLayout
) {
    // A null pair sends "-1" for both extras; Pair(3, 7) sends wallPaperIndex "7" and
    // resVersionParam "3".
    ARouter.getInstance()
        .build("/control_center/activities/WallpaperSettingActivity")
        .withString("wallPaperIndex", "${wallPaperInfo.value?.second?.toInt() ?: -1}")
        .withString("resVersionParam", "${wallPaperInfo.value?.first?.toInt() ?: -1}")
        .navigation()
}
