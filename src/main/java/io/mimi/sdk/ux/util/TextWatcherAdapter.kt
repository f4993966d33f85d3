/*
 * A TextWatcher that forwards only afterTextChanged to the given lambda; the before-change and
 * during-change callbacks do nothing.
 */
package io.mimi.sdk.ux.util

import android.text.Editable
import android.text.TextWatcher

internal class TextWatcherAdapter(
        private val afterChanged: (Editable) -> Unit
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) = afterChanged(s)

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

}
