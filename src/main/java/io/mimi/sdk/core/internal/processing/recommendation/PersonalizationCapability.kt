package io.mimi.sdk.core.internal.processing.recommendation

/*
 * This represents the information for the user, well have from the available data we can have for
 * the user, and what data we cannot have so that we can choose an appropriate processing for that
 * specific case.
 */
internal data class PersonalizationCapability(
    val hasYearOfBirth: Boolean,
    val hasTestResults: Boolean,
    val hasActiveGroup: Boolean,
) {

    /**
     * False only when all three flags are false, meaning no user data is available to personalize
     * with.
     */
    fun hasAny(): Boolean = hasYearOfBirth || hasTestResults || hasActiveGroup

}
