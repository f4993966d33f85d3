// Stand-in for the support design library's CoordinatorLayout, which the served refresh-layout
// kernel tests its content against (instanceof); the app's coordinator layouts are androidx ones.
package android.support.design.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class CoordinatorLayout extends ViewGroup {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
