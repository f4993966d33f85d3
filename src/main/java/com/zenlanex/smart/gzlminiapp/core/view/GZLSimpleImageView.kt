/*
 * Plain AppCompatImageView subclass with no added behaviour; @JvmOverloads generates its one-,
 * two- and three-argument constructors.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class GZLSimpleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

}
