/*
 * Catalogues the functions a stylus key can be mapped to and turns them into display items for a
 * selection list. Each function is a Creator holding its numeric id plus string and drawable
 * resource ids. createItem resolves the title string and marks the item selected when its id
 * equals the currently selected id. The companion exposes each Creator as a lazily built shared
 * val and, for most entries, also as a create function that returns a new Creator on every call.
 * Ids are fixed per function and are not declared in numeric order, so lookups must go by id
 * rather than by position.
 */
package com.ralbenia.intelligent.view.activity.stylus

import com.base.baseus.base.application.BaseApplication
import com.ralbenia.intelligent.R

/**
 * One row of the key-function list. title is already a resolved string, while iconRes and
 * helpTextRes stay resource ids for the view to load. isSelected is a var so the selection can
 * move without rebuilding items. Because this is a data class, equals and hashCode include
 * isSelected, so the same function compares unequal once its selection flag changes.
 */
data class KeyFuncItem(
    val id: Int,
    val title: String,
    val iconRes: Int,
    val helpVisible: Boolean,
    var isSelected: Boolean,
    val helpTextRes: Int?
) {

    /**
     * Immutable recipe for a KeyFuncItem: every property is a val, so one Creator can be reused to
     * build items for any selection state. helpVisible defaults to false and helpTextRes to null.
     * In this companion only photograph and assistant set both.
     */
    class Creator(
        val id: Int,
        private val titleRes: Int,
        private val iconRes: Int,
        private val helpVisible: Boolean = false,
        private val helpTextRes: Int? = null
    ) {
        /**
         * Builds a fresh item on each call. selectId is the id to mark as selected. For example,
         * home.createItem(1) yields isSelected = true, while home.createItem(5) yields false
         * because home's id is 1 and 5 belongs to recentlyPrograms.
         */
        fun createItem(selectId: Int): KeyFuncItem {
            // The title is looked up at call time rather than stored in the Creator, so it follows
            // the application's resources at that moment. If BaseApplication.getInstance() returns
            // null, the literal "NULL" becomes the title instead of the call failing.
            return KeyFuncItem(
                id = id,
                title = (BaseApplication.getInstance()?.getString(titleRes) ?: "NULL"),
                iconRes = iconRes,
                helpVisible = helpVisible,
                isSelected = selectId == id,
                helpTextRes = helpTextRes
            )
        }
    }

    /**
     * Each entry pairs a lazy val with a factory. The val runs its factory once, on first access,
     * and returns that same Creator afterwards. Calling the factory directly returns a new Creator
     * with the same content every time. selectAll and search have only the lazy val.
     */
    companion object {

        /**
         * Id 1 is listed first, but the ids below are not sorted: brightness uses 3 and 4, and
         * recentlyPrograms uses 5.
         */
        val home by lazy { createHome() }
        fun createHome(): Creator {
            return Creator(
                id = 1,
                titleRes = R.string.str_home,
                iconRes = R.drawable.ic_stylus_func_home
            )
        }

        val recentlyPrograms by lazy { createRecentlyPrograms() }
        fun createRecentlyPrograms(): Creator {
            return Creator(
                id = 5,
                titleRes = R.string.str_recently_programs,
                iconRes = R.drawable.ic_stylus_func_recently_app
            )
        }

        val volumeUp by lazy { createVolumeUp() }
        fun createVolumeUp(): Creator {
            return Creator(
                id = 6,
                titleRes = R.string.str_volume_increase,
                iconRes = R.drawable.ic_stylus_func_vol_up
            )
        }

        val volumeDown by lazy { createVolumeDown() }
        fun createVolumeDown(): Creator {
            return Creator(
                id = 7,
                titleRes = R.string.str_volume_reduce,
                iconRes = R.drawable.ic_stylus_func_vol_down
            )
        }

        val brightnessUp by lazy { createBrightnessUp() }
        fun createBrightnessUp(): Creator {
            return Creator(
                id = 3,
                titleRes = R.string.str_brightness_increase,
                iconRes = R.drawable.ic_stylus_func_brightness_up
            )
        }

        val brightnessDown by lazy { createBrightnessDown() }
        fun createBrightnessDown(): Creator {
            return Creator(
                id = 4,
                titleRes = R.string.str_brightness_reduce,
                iconRes = R.drawable.ic_stylus_func_brightness_down
            )
        }

        val pageUp by lazy { createPageUp() }
        fun createPageUp(): Creator {
            return Creator(
                id = 8,
                titleRes = R.string.str_page_up,
                iconRes = R.drawable.ic_stylus_func_prev_page
            )
        }

        val pageDown by lazy { createPageDown() }
        fun createPageDown(): Creator {
            return Creator(
                id = 9,
                titleRes = R.string.str_page_down,
                iconRes = R.drawable.ic_stylus_func_next_page
            )
        }

        val mute by lazy { createMute() }
        fun createMute(): Creator {
            return Creator(
                id = 10,
                titleRes = R.string.str_smartmouse_mute,
                iconRes = R.drawable.ic_stylus_func_mute
            )
        }

        /**
         * Id 12 is one of two entries with a help hint: its items carry helpVisible = true and a
         * helpTextRes string alongside the title.
         */
        val photograph by lazy { createPhotograph() }
        fun createPhotograph(): Creator {
            return Creator(
                id = 12,
                titleRes = R.string.str_photograph,
                iconRes = R.drawable.ic_stylus_func_take_photo,
                helpVisible = true,
                helpTextRes = R.string.str_support_feature_after_open_camera
            )
        }

        val quickScreenshot by lazy { createQuickScreenshot() }
        fun createQuickScreenshot(): Creator {
            return Creator(
                id = 13,
                titleRes = R.string.str_quick_screenshot,
                iconRes = R.drawable.ic_stylus_func_screenshot
            )
        }

        val editableScreenshot by lazy { createEditableScreenshot() }
        fun createEditableScreenshot(): Creator {
            return Creator(
                id = 14,
                titleRes = R.string.str_edittable_screenshot,
                iconRes = R.drawable.ic_stylus_func_editable_screenshot
            )
        }

        /**
         * Id 15 is built the same way as every other entry, so it becomes selected only when
         * selectId is 15.
         */
        val none by lazy { createNone() }
        fun createNone(): Creator {
            return Creator(
                id = 15,
                titleRes = R.string.str_func_none2,
                iconRes = R.drawable.ic_stylus_func_none
            )
        }

        val controlCenter by lazy { createControlCenter() }
        fun createControlCenter(): Creator {
            return Creator(
                id = 16,
                titleRes = R.string.str_ipad_ControlPanel,
                iconRes = R.drawable.ic_stylus_func_control_center
            )
        }

        val notificationCenter by lazy { createNotificationCenter() }
        fun createNotificationCenter(): Creator {
            return Creator(
                id = 17,
                titleRes = R.string.str_ipad_NotificationCenter,
                iconRes = R.drawable.ic_stylus_func_notification_center
            )
        }

        val quickMemo by lazy { createQuickMemo() }
        fun createQuickMemo(): Creator {
            return Creator(
                id = 19,
                titleRes = R.string.str_ipad_QuickMemo,
                iconRes = R.drawable.ic_stylus_func_quick_memo
            )
        }

        val playPause by lazy { createPlayPause() }
        fun createPlayPause(): Creator {
            return Creator(
                id = 22,
                titleRes = R.string.str_play_or_pause,
                iconRes = R.drawable.ic_stylus_func_play_pause
            )
        }

        val previousTrack by lazy { createPreviousTrack() }
        fun createPreviousTrack(): Creator {
            return Creator(
                id = 23,
                titleRes = R.string.str_ipad_PreviousTrack,
                iconRes = R.drawable.ic_stylus_func_prev_song
            )
        }

        val nextTrack by lazy { createNextTrack() }
        fun createNextTrack(): Creator {
            return Creator(
                id = 24,
                titleRes = R.string.str_ipad_NextTrack,
                iconRes = R.drawable.ic_stylus_func_next_song
            )
        }

        val nextVideo by lazy { createNextVideo() }
        fun createNextVideo(): Creator {
            return Creator(
                id = 25,
                titleRes = R.string.str_ipad_NextVideo,
                iconRes = R.drawable.ic_stylus_func_prev_video
            )
        }

        val previousVideo by lazy { createPreviousVideo() }
        fun createPreviousVideo(): Creator {
            return Creator(
                id = 26,
                titleRes = R.string.str_ipad_PreviousVideo,
                iconRes = R.drawable.ic_stylus_func_next_video
            )
        }

        val undo by lazy { createUndo() }
        fun createUndo(): Creator {
            return Creator(
                id = 27,
                titleRes = R.string.str_ipad_Undo,
                iconRes = R.drawable.ic_stylus_func_undo
            )
        }

        val redo by lazy { createRedo() }
        fun createRedo(): Creator {
            return Creator(
                id = 28,
                titleRes = R.string.str_func_redo,
                iconRes = R.drawable.ic_stylus_func_redo
            )
        }

        val copy by lazy { createCopy() }
        fun createCopy(): Creator {
            return Creator(
                id = 29,
                titleRes = R.string.str_ipad_Copy,
                iconRes = R.drawable.ic_stylus_func_copy
            )
        }

        /**
         * Id 56 is the highest in the catalogue and is declared here between copy and paste.
         * Unlike most entries it has no create function, so a separate Creator for it can only
         * come from calling the constructor.
         */
        val selectAll by lazy { Creator(
            id = 56,
            titleRes = R.string.str_func_select_all,
            iconRes = R.drawable.ic_stylus_func_select_all
        ) }

        val paste by lazy { createPaste() }
        fun createPaste(): Creator {
            return Creator(
                id = 30,
                titleRes = R.string.str_ipad_Paste,
                iconRes = R.drawable.ic_stylus_func_paste
            )
        }

        val cut by lazy { createCut() }
        fun createCut(): Creator {
            return Creator(
                id = 31,
                titleRes = R.string.str_ipad_Cut,
                iconRes = R.drawable.ic_stylus_func_cut
            )
        }

        val switchEraser by lazy { createSwitchEraser() }
        fun createSwitchEraser(): Creator {
            return Creator(
                id = 32,
                titleRes = R.string.str_ipad_SwitchErasers,
                iconRes = R.drawable.ic_stylus_func_switch_eraser
            )
        }

        val lockScreen by lazy { createLockScreen() }
        fun createLockScreen(): Creator {
            return Creator(
                id = 34,
                titleRes = R.string.str_smartmouse_lock_screen,
                iconRes = R.drawable.ic_stylus_func_lock_screen
            )
        }

        /**
         * Ids jump between entries (34, then 38, then 40), so the valid ids are exactly those
         * declared here rather than a continuous range.
         */
        val showHelp by lazy { createShowHelp() }
        fun createShowHelp(): Creator {
            return Creator(
                id = 38,
                titleRes = R.string.str_func_show_help,
                iconRes = R.drawable.ic_stylus_func_show_all_help
            )
        }

        val showKeyboard by lazy { createShowKeyboard() }
        fun createShowKeyboard(): Creator {
            return Creator(
                id = 40,
                titleRes = R.string.str_show_soft_keyboard,
                iconRes = R.drawable.ic_stylus_func_keyboard
            )
        }

        /**
         * Id 43 is the second entry carrying helpVisible = true, paired with its own tip string
         * resource.
         */
        val assistant by lazy { createAssistant() }
        fun createAssistant(): Creator {
            return Creator(
                id = 43,
                titleRes = R.string.str_xiaoyi_assistant,
                iconRes = R.drawable.ic_stylus_func_assistant,
                helpVisible = true,
                helpTextRes = R.string.str_func_xiaoyi_assistant_tip
            )
        }

        /**
         * Id 44 shares its icon with search (id 11) below. The two stay distinct only through id
         * and title, so anything matching on iconRes cannot tell them apart.
         */
        val find by lazy { createFind() }
        fun createFind(): Creator {
            return Creator(
                id = 44,
                titleRes = R.string.str_func_find,
                iconRes = R.drawable.ic_stylus_func_search
            )
        }

        /**
         * Id 45 reuses photograph's icon but, unlike photograph, sets no help hint.
         */
        val openCamera by lazy { createOpenCamera() }
        fun createOpenCamera(): Creator {
            return Creator(
                id = 45,
                titleRes = R.string.str_open_camera,
                iconRes = R.drawable.ic_stylus_func_take_photo
            )
        }

        /**
         * Id 11 is declared far from its numeric neighbours. Like selectAll, it is defined only as
         * a lazy val with no create function.
         */
        val search by lazy { Creator(
            id = 11,
            titleRes = R.string.str_func_search,
            iconRes = R.drawable.ic_stylus_func_search
        ) }

        val desktop by lazy { createDesktop() }
        fun createDesktop(): Creator {
            return Creator(
                id = 47,
                titleRes = R.string.str_smartmouse_back_to_desktop,
                iconRes = R.drawable.ic_stylus_func_desktop
            )
        }

        val calendar by lazy { createCalendar() }
        fun createCalendar(): Creator {
            return Creator(
                id = 48,
                titleRes = R.string.str_func_calendar,
                iconRes = R.drawable.ic_stylus_func_calendar
            )
        }

        val message by lazy { createMessage() }
        fun createMessage(): Creator {
            return Creator(
                id = 49,
                titleRes = R.string.str_func_message,
                iconRes = R.drawable.ic_stylus_func_message
            )
        }

        val turnBack by lazy { createTurnBack() }
        fun createTurnBack(): Creator {
            return Creator(
                id = 50,
                titleRes = R.string.str_turn_back,
                iconRes = R.drawable.ic_stylus_func_back
            )
        }

        val esc by lazy { createEsc() }
        fun createEsc(): Creator {
            return Creator(
                id = 51,
                titleRes = R.string.str_func_esc,
                iconRes = R.drawable.ic_stylus_func_esc
            )
        }

        val switchApp by lazy { createSwitchApp() }
        fun createSwitchApp(): Creator {
            return Creator(
                id = 52,
                titleRes = R.string.str_func_switch_app,
                iconRes = R.drawable.ic_stylus_func_fullscreen
            )
        }

        val email by lazy { createEmail() }
        fun createEmail(): Creator {
            return Creator(
                id = 53,
                titleRes = R.string.str_func_email,
                iconRes = R.drawable.ic_stylus_func_email
            )
        }

        val fileManager by lazy { createFileManager() }
        fun createFileManager(): Creator {
            return Creator(
                id = 54,
                titleRes = R.string.str_func_file_manager,
                iconRes = R.drawable.ic_stylus_func_file_manager
            )
        }

        /**
         * Id 55 is the last factory. A new function needs an id not already used here, since
         * createItem marks any item built from a Creator whose id equals selectId as selected.
         */
        val commonApp by lazy { createCommonApp() }
        fun createCommonApp(): Creator {
            return Creator(
                id = 55,
                titleRes = R.string.str_func_common_app,
                iconRes = R.drawable.ic_stylus_func_common_app
            )
        }
    }
}
