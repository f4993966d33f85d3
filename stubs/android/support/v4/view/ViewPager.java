// Stand-in for the support library's ViewPager, which the served refresh-layout kernel tests views
// against (instanceof) while it looks for the scrolling content; the app's own pagers are androidx ones.
package android.support.v4.view;

import android.content.Context;
import android.view.ViewGroup;

public abstract class ViewPager extends ViewGroup {
    public ViewPager(Context context) {
        super(context);
    }
}
