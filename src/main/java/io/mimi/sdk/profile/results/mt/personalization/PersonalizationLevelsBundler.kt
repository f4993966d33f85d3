/*
 * Stores a list of personalization level items in a Bundle and reads it back. The items are kept
 * as three parallel float arrays in a nested bundle under the caller's key. Both methods rely on
 * the array keys declared at the end of the file, and each item takes one index across the three
 * arrays.
 */
package io.mimi.sdk.profile.results.mt.personalization

import android.os.Bundle
import androidx.core.os.bundleOf
import io.mimi.sdk.core.model.personalization.PersonalizationLevelsItem

internal class PersonalizationLevelsBundler {

    /**
     * Returns an empty list when no nested bundle is stored under key. A missing array counts as
     * empty, and arrays of unequal length throw IllegalArgumentException.
     */
    fun readFromBundle(bundle: Bundle, key: String) = bundle.getBundle(key)?.let {
        val nonPersonalizedLevels = it.getFloatArray(ARG_NON_PERSONALIZED_LEVELS) ?: FloatArray(0)
        val personalizedLevels = it.getFloatArray(ARG_PERSONALIZED_LEVELS) ?: FloatArray(0)
        val optimalLevels = it.getFloatArray(ARG_OPTIMAL_LEVELS) ?: FloatArray(0)
        if (nonPersonalizedLevels.size != personalizedLevels.size || nonPersonalizedLevels.size != optimalLevels.size) {
            throw IllegalArgumentException("PersonalizationLevels passed on the levelsBundle have to have the same dimension")
        }
        nonPersonalizedLevels.mapIndexed { index, _ ->
            PersonalizationLevelsItem(nonPersonalizedLevels[index].toDouble(), personalizedLevels[index].toDouble(), optimalLevels[index].toDouble())
        }
    } ?: emptyList()

    fun writeToBundle(
        bundle: Bundle,
        key: String,
        personalizationLevels: List<PersonalizationLevelsItem>
    ) {
        // Values are narrowed from Double to Float here, so a later read returns the float-rounded
        // numbers.
        val levelsBundle = bundleOf(
            ARG_NON_PERSONALIZED_LEVELS to personalizationLevels.map { it.nonPersonalized.toFloat() }.toFloatArray(),
            ARG_PERSONALIZED_LEVELS to personalizationLevels.map { it.personalized.toFloat() }.toFloatArray(),
            ARG_OPTIMAL_LEVELS to personalizationLevels.map { it.optimal.toFloat() }.toFloatArray()
        )
        bundle.putBundle(key, levelsBundle)
    }

}

private const val ARG_NON_PERSONALIZED_LEVELS = "extra_personalization_levels_non_personalized"
private const val ARG_PERSONALIZED_LEVELS = "extra_personalization_levels_personalized"
private const val ARG_OPTIMAL_LEVELS = "extra_personalization_levels_optimal"
