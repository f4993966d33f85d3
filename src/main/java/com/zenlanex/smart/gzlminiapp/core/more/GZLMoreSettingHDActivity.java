/*
 * Tablet variant of the more-settings page: it runs the parent's whole setup, applies pad
 * attributes afterwards, and reports its own class name as the page name.
 */
package com.zenlanex.smart.gzlminiapp.core.more;

import android.os.Bundle;

import com.calverex.smart.auto.page.track.api.PageType;
import com.calverex.smart.auto.page.track.api.eum.Track;
import com.calverex.smart.auto.page.track.api.eum.TrackPageType;

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
public class GZLMoreSettingHDActivity extends GZLMoreSettingActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPadAttributes();
    }

    @Override
    public String getPageName() {
        return GZLMoreSettingHDActivity.class.getSimpleName();
    }
}
