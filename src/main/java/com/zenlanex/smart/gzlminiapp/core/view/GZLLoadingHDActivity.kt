/*
 * Pad version of GZLLoadingActivity with tracking disabled; it reports its own class name as the
 * page name and calls setPadAttributes after base creation.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.os.Bundle
import com.calverex.smart.auto.page.track.api.eum.Track

@Track(
    childrenDefaultEnabled = false,
    enabled = false
)
class GZLLoadingHDActivity: GZLLoadingActivity() {
    override val pageName: String get() {
        return GZLLoadingHDActivity::class.simpleName!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPadAttributes()
    }
}
