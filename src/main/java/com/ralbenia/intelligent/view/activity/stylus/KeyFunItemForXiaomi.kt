/*
 * Catalogue of assignable stylus key functions for the Xiaomi variant, each pairing a number with
 * a label string and an icon drawable through KeyFuncItem.Creator. Each public val wraps its
 * create function in lazy, so the first read builds the Creator and later reads return that same
 * instance, while calling a create function directly builds another one. No two of the 28 entries
 * share a first argument, and redo and xiaoai are the only calls passing more than three
 * arguments.
 */
package com.ralbenia.intelligent.view.activity.stylus

import com.ralbenia.intelligent.R

object KeyFunItemForXiaomi {


    /**
     * lazy uses the default synchronized mode, so concurrent first reads still produce a single
     * Creator.
     */
    val recentPrograms by lazy { createRecentPrograms() }

    val mute by lazy { createMute() }


    val screenshot by lazy { createScreenshot() }


    val editableScreenshot by lazy { createEditableScreenshot() }

    /**
     * Choosing nothing is itself an entry with number 15, not a null, and is built like every
     * other entry.
     */
    val none by lazy { createNone() }

    val controlCenter by lazy { createControlCenter() }

    val notificationCenter by lazy { createNotificationCenter() }


    val playPause by lazy { createPlayPause() }

    val previousTrack by lazy { createPreviousTrack() }


    val nextTrack by lazy { createNextTrack() }

    val undo by lazy { createUndo() }

    val redo by lazy { createRedo() }


    val copy by lazy { createCopy() }

    val paste by lazy { createPaste() }


    val cut by lazy { createCut() }


    val lockScreen by lazy { createLockScreen() }

    val showHelp by lazy { createShowHelp() }

    val openSettings by lazy { createOpenSettings() }


    /**
     * xiaoai's Creator is the only one given a fifth argument.
     */
    val xiaoai by lazy { createXiaoai() }


    /**
     * find (44) and search (11) have different numbers and labels but share ic_stylus_func_search,
     * so the icon alone does not tell them apart.
     */
    val find by lazy { createFind() }


    val volumeIncrease by lazy { createVolumeIncrease() }


    val volumeReduce by lazy { createVolumeReduce() }

    val brightnessIncrease by lazy { createBrightnessIncrease() }

    val brightnessReduce by lazy { createBrightnessReduce() }

    val search by lazy { createSearch() }

    val backToDesktop by lazy { createBackToDesktop() }

    val back by lazy { createBack() }


    val selectAll by lazy { createSelectAll() }


    /**
     * The create functions are not in numeric order: back is 50 while the next two use 4 and 3.
     */
    fun createBack(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            50,
            R.string.str_turn_back,
            R.drawable.ic_stylus_func_back
        )
    }

    /**
     * Brightness reduce and increase hold 4 and 3, the lowest numbers in the catalogue; volume
     * follows the same pattern with increase 6 and reduce 7.
     */
    fun createBrightnessReduce(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            4,
            R.string.str_brightness_reduce,
            R.drawable.ic_stylus_func_brightness_down
        )
    }

    fun createBrightnessIncrease(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            3,
            R.string.str_brightness_increase,
            R.drawable.ic_stylus_func_brightness_up
        )
    }

    fun createControlCenter(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            16,
            R.string.str_ipad_ControlPanel,
            R.drawable.ic_stylus_func_control_center
        )
    }

    /**
     * Copy, paste and cut take the consecutive numbers 29, 30 and 31, though their functions are
     * declared apart.
     */
    fun createCopy(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            29,
            R.string.str_ipad_Copy,
            R.drawable.ic_stylus_func_copy
        )
    }

    fun createCut(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            31,
            R.string.str_ipad_Cut,
            R.drawable.ic_stylus_func_cut
        )
    }

    fun createBackToDesktop(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            47,
            R.string.str_smartmouse_back_to_desktop,
            R.drawable.ic_stylus_func_desktop
        )
    }

    /**
     * Editable screenshot is 14, one above the plain screenshot's 13.
     */
    fun createEditableScreenshot(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            14,
            R.string.str_edittable_screenshot,
            R.drawable.ic_stylus_func_editable_screenshot
        )
    }


    fun createFind(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            44,
            R.string.str_func_find,
            R.drawable.ic_stylus_func_search
        )
    }


    fun createLockScreen(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            34,
            R.string.str_smartmouse_lock_screen,
            R.drawable.ic_stylus_func_lock_screen
        )
    }

    fun createMute(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            10,
            R.string.str_smartmouse_mute,
            R.drawable.ic_stylus_func_mute
        )
    }


    /**
     * Play/pause, previous track and next track take the consecutive numbers 22, 23 and 24.
     */
    fun createNextTrack(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            24,
            R.string.str_ipad_NextTrack,
            R.drawable.ic_stylus_func_next_song
        )
    }


    fun createNone(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            15,
            R.string.str_func_none2,
            R.drawable.ic_stylus_func_none
        )
    }

    fun createNotificationCenter(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            17,
            R.string.str_ipad_NotificationCenter,
            R.drawable.ic_stylus_func_notification_center
        )
    }

    /**
     * 57 is the highest number in the catalogue.
     */
    fun createOpenSettings(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            57,
            R.string.str_func_open_settings,
            R.drawable.ic_stylus_func_open_settings
        )
    }

    fun createPaste(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            30,
            R.string.str_ipad_Paste,
            R.drawable.ic_stylus_func_paste
        )
    }

    fun createPlayPause(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            22,
            R.string.str_play_or_pause,
            R.drawable.ic_stylus_func_play_pause
        )
    }

    fun createPreviousTrack(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            23,
            R.string.str_ipad_PreviousTrack,
            R.drawable.ic_stylus_func_prev_song
        )
    }

    fun createScreenshot(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            13,
            R.string.str_quick_screenshot,
            R.drawable.ic_stylus_func_screenshot
        )
    }

    fun createRecentPrograms(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            5,
            R.string.str_recently_programs,
            R.drawable.ic_stylus_func_recently_app
        )
    }

    /**
     * The only call passing a fourth argument of false; the three-argument calls omit it and
     * xiaoai passes true.
     */
    fun createRedo(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            28,
            R.string.str_func_redo,
            R.drawable.ic_stylus_func_redo,
            false
        )
    }

    /**
     * Shares its icon with createFind, so only the number and label distinguish the two.
     */
    fun createSearch(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            11,
            R.string.str_func_search,
            R.drawable.ic_stylus_func_search
        )
    }

    fun createSelectAll(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            56, R.string.str_func_select_all,
            R.drawable.ic_stylus_func_select_all
        )
    }

    fun createShowHelp(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            38, R.string.str_func_show_help,
            R.drawable.ic_stylus_func_show_all_help
        )
    }

    /**
     * Undo is 27, one below redo's 28.
     */
    fun createUndo(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            27, R.string.str_ipad_Undo,
            R.drawable.ic_stylus_func_undo
        )
    }

    fun createVolumeReduce(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            7, R.string.str_volume_reduce,
            R.drawable.ic_stylus_func_vol_down
        )
    }

    fun createVolumeIncrease(): KeyFuncItem.Creator {
        return KeyFuncItem.Creator(
            6, R.string.str_volume_increase,
            R.drawable.ic_stylus_func_vol_up
        )
    }


    /**
     * Besides passing true as the fourth argument, adds a second string resource,
     * str_func_xiaoai_assistant_tip, that no other entry supplies.
     */
    fun createXiaoai(): KeyFuncItem.Creator {
       return  KeyFuncItem.Creator(43, R.string.str_xiaoai_assistant,
           R.drawable.ic_stylus_func_xiaoai, true,R.string.str_func_xiaoai_assistant_tip)
    }

}
