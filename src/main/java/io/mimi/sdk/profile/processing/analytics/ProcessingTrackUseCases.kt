package io.mimi.sdk.profile.processing.analytics

import io.mimi.sdk.profile.processing.PresetType

/**
 * Helper function to convert Preset Type to tracking value format.
 */
internal fun PresetType.toTrackingValue() = when (this) {
    // These short strings are the values sent as "preset_type", so renaming them changes the
    // tracked data.
    PresetType.RICHER -> "rich"
    PresetType.RECOMMENDED -> "rec"
    PresetType.SOFTER -> "soft"
}
