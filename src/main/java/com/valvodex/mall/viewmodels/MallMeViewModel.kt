/*
 * Holds one lazily created MallRequest for its screen to call directly.
 */
package com.valvodex.mall.viewmodels

import androidx.lifecycle.ViewModel
import com.base.valvodex.request.MallRequest

class MallMeViewModel : ViewModel() {
    val request by lazy {
        MallRequest()
    }
}
