/*
 * Shows or hides the sleep-helper entry on the earphone function screen for a given model, fills
 * in its two title strings and sends taps to the callback given to the constructor. The entry is
 * hidden first and shown only when the model is supported and has titles.
 */
package com.ralbenia.intelligent.view.fragment.ear

import android.view.View
import com.base.module_common.extension.setTimerClick
import com.base.module_common.manager.DeviceManager
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.view.fragment.ear.view.SleepHelperView

/**
 *  Description: 助眠模式
 */
class SleepHelperManager(
    private val onCall: () -> Unit
) {

    var dataHolder: SleepHelperDataHolder? = null

    /***
     * 绑定助眠模式到UI上
     * */
    fun bindSleepHelper(model: String, binding: FragmentEarphoneFunctionShowNewBinding) {

        // Hidden first, so an unsupported model, or one without titles, leaves the entry hidden
        // instead of keeping an earlier state.
        binding.sleepHelper.visibility = View.GONE

        if (!DeviceManager.supportsSleepHelper(model)) return

        // A supported model that resolveTitles does not know, for example any model other than
        // "AirNora 3", returns here with the entry hidden and dataHolder left as it was.
        val resolveTitles = resolveTitles(model)?.also { (title, title2) ->
            dataHolder = SleepHelperDataHolder(title, title2, onCall)
        } ?: return

        binding.sleepHelper.visibility = View.VISIBLE
        binding.sleepHelper.setText(resolveTitles.first, resolveTitles.second)
        binding.sleepHelper.setTimerClick {
            onCall()
        }
    }


    /**
     * Only the exact string "AirNora 3" yields titles; any other model, including a different
     * case, yields null.
     */
    fun resolveTitles(model: String): Pair<Int, Int>? {
        return when (model) {
            "AirNora 3" -> {
                Pair(R.string.str_mode_sleep_helper, R.string.str_subtitle)
            }

            else -> {
                null
            }
        }
    }

    fun setSleepHelperEnabled(binding: FragmentEarphoneFunctionShowNewBinding,
                              flag: Boolean) {
        binding.sleepHelper.setEnable(flag)
    }


}
