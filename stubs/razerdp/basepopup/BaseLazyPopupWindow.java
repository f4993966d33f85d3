// Stand-in for BasePopup's BaseLazyPopupWindow, which the served BasePopup 3.1.8 lacks: a popup whose content view is built by onCreateContentView() the first time it is shown.
package razerdp.basepopup;

import android.content.Context;
import android.view.View;

public abstract class BaseLazyPopupWindow extends BasePopupWindow {
    private boolean contentCreated;

    public BaseLazyPopupWindow(Context context) {
        super(context);
    }

    /** Builds the popup's content; called once, just before the first show. */
    public abstract View onCreateContentView();

    private void createContentIfNeeded() {
        if (!contentCreated) {
            contentCreated = true;
            setContentView(onCreateContentView());
        }
    }

    @Override
    public void showPopupWindow() {
        createContentIfNeeded();
        super.showPopupWindow();
    }

    @Override
    public void showPopupWindow(View anchorView) {
        createContentIfNeeded();
        super.showPopupWindow(anchorView);
    }

    @Override
    public void showPopupWindow(int x, int y) {
        createContentIfNeeded();
        super.showPopupWindow(x, y);
    }
}
