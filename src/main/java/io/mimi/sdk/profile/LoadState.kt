/*
 * Names four states of a load: loading, loaded, failed, or none.
 */
package io.mimi.sdk.profile

enum class LoadState {
    LOADING,
    LOADED,
    FAILED,
    NONE
}
