package com.ralbenia.intelligent.view.fragment.washingmachine

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Returns the producer's [CreationExtras], or else those of the backing activity.
 */
class ActivityExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) : kotlin.Function0<CreationExtras> {

    /**
     * The activity's defaults are used only when no producer was given. Throws if the fragment is
     * not attached.
     */
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
