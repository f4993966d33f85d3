/*
 * Builds the list of spatial sound modes a model offers, turns each into a tab for the
 * spatialSoundSelector widget, and passes tab taps to one listener, but only while the feature is
 * enabled. loadSpatialSounds must run before bindSpatialSound, getModeAt or indexOfMode, because
 * it creates the lateinit list and rebuilds the tabs. Tabs are added in list order, so a tab
 * position equals a list index. setSpatialSoundEnabled controls whether selections are passed on
 * and greys out the title.
 */
package com.ralbenia.intelligent.view.fragment.ear

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.base.module_common.manager.DeviceManager
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.view.fragment.ear.bean.SpatialSoundHolder
import com.ralbenia.intelligent.view.viewmodel.PanoramicSoundViewModel
import com.ralbenia.intelligent.view.widget.CusTab

class SpatialSoundManger {
    /**
     * Filled by loadSpatialSounds; the index of each entry is also the position of its tab.
     */
    lateinit var spatialSoundDataHolders: MutableList<SpatialSoundDataHolder>
    private val tabs = mutableListOf<CusTab>()
    /**
     * False until setSpatialSoundEnabled(true) is called; while false, tab taps reach no listener.
     */
    private var enabled = false
    private var onItemSelected: ((SpatialSoundDataHolder, Int) -> Unit)? = null

    private fun bindTabIcon(view: View, holder: SpatialSoundDataHolder) {
        view.findViewById<ImageView>(R.id.im).setBackgroundResource(holder.icon)
    }

    /**
     * Every tab calls this with its position; the event is dropped while disabled, so a tap then
     * changes nothing upstream.
     */
    private fun onTabSelected(position: Int){
        if (enabled) {
            onItemSelected?.invoke(spatialSoundDataHolders[position],position)
        }
    }

    /**
     * Maps a tab position to its numeric mode code; a position outside the list throws.
     */
    fun getModeAt(position: Int):Int{
        return spatialSoundDataHolders[position].soundTypeInt
    }

    /**
     * Linear search for the first holder with the given code; returns -1 when the model does not
     * offer that mode, for example code 4 on a model without fixed mode.
     */
    fun indexOfMode(mode: Int):Int{
        spatialSoundDataHolders.forEachIndexed{ index, i ->
            if (i.soundTypeInt == mode){
                return index
            }
        }
        return -1
    }

    fun loadSpatialSounds(model: String,
                          panoramicSoundViewModel: PanoramicSoundViewModel,
                          showMovie: Boolean) {
        // Each call starts a new list, so loading again does not add duplicates; normal mode (code
        // 0) always comes first, at position 0.
        spatialSoundDataHolders = mutableListOf()
        spatialSoundDataHolders.add(
            SpatialSoundDataHolder(
            R.drawable.spatial_sound_none_selector,
            R.string.str_common_mode,
            R.string.panoramic_sound_normal_mode_description,
            0,
            "00"
        )
        )
        if (!DeviceManager.isMusicModeDisabled(model)) {
            spatialSoundDataHolders.add(
                SpatialSoundDataHolder(
                R.drawable.spatial_sound_music_selector,
                R.string.panoramic_sound_music_mode,
                R.string.panoramic_sound_music_mode_description,
                1,
                "01"
            )
            )
        }
        if (DeviceManager.supportsFixedMode(model)){
            spatialSoundDataHolders.add(
                SpatialSoundDataHolder(
                R.drawable.spatial_sound_fixed_selector,
                R.string.panoramic_sound_fixed_mode,
                R.string.panoramic_sound_music_mode_description,
                4,
                "04"
            )
            )
        }
        if (DeviceManager.supportsTrackingMode(model)){
            spatialSoundDataHolders.add(
                SpatialSoundDataHolder(
                R.drawable.spatial_sound_traking_selector,
                R.string.panoramic_sound_tracking_mode,
                R.string.panoramic_sound_music_mode_description,
                5,
                "05"
            )
            )
        }
        // Game (3) and cinema (2) never both appear: a panoramic model gets game only; otherwise
        // cinema is added unless the model disables it, and showMovie adds it anyway. A model with
        // every optional mode therefore gets the codes 0, 1, 4, 5, 3.
        if(panoramicSoundViewModel.isPanoramicModel(model)){
            spatialSoundDataHolders.add(
                SpatialSoundDataHolder(
                R.drawable.spatial_sound_game_selector,
                R.string.panoramic_sound_game_mode,
                R.string.panoramic_sound_game_mode_description,
                3,
                "03"
            )
            )
        }else if(!DeviceManager.isCinemaModeDisabled(model) || showMovie){
            Log.d("SpatialSoundManger","SpatialSoundManger 添加电影模式")
            spatialSoundDataHolders.add(
                SpatialSoundDataHolder(
                R.drawable.spatial_sound_movie_selector,
                R.string.panoramic_sound_cinema_mode,
                R.string.panoramic_sound_cinema_mode_description,
                2,
                "02"
            )
            )
        }
        // Clearing before adding again keeps exactly one tab for each list entry.
        tabs.clear()
        spatialSoundDataHolders.forEach {
            addTab(it)
        }
    }

    /**
     * Each tab binds the icon of its own holder but reports only its position, which onTabSelected
     * looks up in the list; a tab added without a matching list entry breaks that lookup.
     */
    fun addTab(spatialSoundDataHolder: SpatialSoundDataHolder){
        tabs.add(
            CusTab(
                R.layout.item_cus_tab_selector,
                tabBindIcon = { view ->
                        bindTabIcon(view,spatialSoundDataHolder)
                },
                onTabSelected = { position ->
                    onTabSelected(position)
                },
                enableChildId = mutableListOf(R.id.im)
            )
        )
    }

    fun setSpatialSoundEnabled(flag: Boolean,
                               viewBinding: FragmentEarphoneFunctionShowNewBinding){
        enabled = flag
        // Disabling clears the selection with -1, so no mode shows as chosen; enabling leaves the
        // current selection as it is.
        if (!enabled) {
            viewBinding.spatialSoundSelector.setSelect(-1)
        }
        viewBinding.spitialSoundTitle.setTextColor(Color.parseColor(if (enabled) "#181A20" else "#D8D8D8"))
        // The !! throws if the current layout binding has no such view.
        viewBinding.spitialSoundClose!!.visibility = if (enabled) View.VISIBLE else  View.GONE
    }

    fun setOnItemSelectedListener(listener: ((SpatialSoundDataHolder, Int) -> Unit)?) {
        onItemSelected = listener
    }

    fun bindVisibility(viewBinding: FragmentEarphoneFunctionShowNewBinding, spatialSoundHolder: SpatialSoundHolder) {
        viewBinding.rlSpatialSound.visibility =
            if (spatialSoundHolder.enable) View.VISIBLE else View.GONE
    }

    /**
     * Passes the current tabs to the selector, so it shows whatever loadSpatialSounds built last;
     * calling this before loading shows an empty selector.
     */
    fun bindSpatialSound(viewBinding: FragmentEarphoneFunctionShowNewBinding, spatialSoundHolder: SpatialSoundHolder, fragment: EarphoneFunctionShowFragmentNewUI) {
        viewBinding.rlSpatialSound.visibility =
            if (spatialSoundHolder.enable) View.VISIBLE else View.GONE

        viewBinding.spatialSoundSelector.setData(tabs)
    }
}
