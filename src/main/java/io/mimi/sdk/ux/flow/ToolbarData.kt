/*
 * Holds the action bar settings of a step: the title, up button visibility and title visibility.
 */
package io.mimi.sdk.ux.flow

class ToolbarData(
        val title: String = "",
        val upButtonVisible: Boolean = false,
        var titleVisible: Boolean = true
) {

    /**
     * Both this getter and isShowingUpButton return upButtonVisible.
     */
    val isUpButtonVisible: Boolean
        get() = upButtonVisible

    val isShowingUpButton: Boolean
        get() = upButtonVisible

    /**
     * Equality compares all three fields, including the mutable titleVisible.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ToolbarData) return false

        if (title != other.title) return false
        if (upButtonVisible != other.upButtonVisible) return false
        if (titleVisible != other.titleVisible) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the title's hash and folds in each flag as 1 or 0 times 31, so changing
        // titleVisible changes the hash.
        var result = title.hashCode()
        result = 31 * result + if (upButtonVisible) 1 else 0
        result = 31 * result + if (titleVisible) 1 else 0
        return result
    }

    override fun toString(): String = "ToolbarData(title=$title, " +
            "isUpButtonVisible=$upButtonVisible, isTitleVisible=$titleVisible)"
}
