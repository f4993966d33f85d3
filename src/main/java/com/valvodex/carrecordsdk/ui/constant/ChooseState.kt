/*
 * Two-value selection state: chosen or cancelled.
 */
package com.valvodex.carrecordsdk.ui.constant

enum class ChooseState {
    CHOOSE,
    CANCEL
}
