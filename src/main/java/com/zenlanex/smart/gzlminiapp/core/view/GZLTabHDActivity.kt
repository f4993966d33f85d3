/*
 * Pad version of GZLTabActivity: it reports its own class name as the page name and calls
 * setPadAttributes only after super.onCreate has returned.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.os.Bundle
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType

@Track(
    childrenDefaultEnabled = false
)
@TrackPageType(
    pageType = PageType.MINI_APP
)
class GZLTabHDActivity: GZLTabActivity() {
    override val pageName: String get() {
        // simpleName is non-null for a named class, so the !! cannot fail here.
        return GZLTabHDActivity::class.simpleName!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPadAttributes()
    }
}
