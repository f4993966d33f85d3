// Stand-in for the device SDK's base activity of its UI kit: an AppCompatActivity with a page name and a sign-in flag.
package com.calverex.stencil.base.activity;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public abstract class BaseActivity extends AppCompatActivity {
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** Whether the page needs a signed-in user. */
    public boolean needLogin() {
        return false;
    }

    /** Sets the colours of the system bars for the page; the page's own colours by default. */
    public void initSystemBarColor() {
    }

    /** Whether the page keeps the kit's default screen orientation. */
    public boolean isDefaultScreenOrientation() {
        return true;
    }

    /** Whether the host pads the content below the system bars. */
    public boolean isSystemBarsPadding() {
        return true;
    }

    private Toolbar toolBar;
    /** The page's title bar once initToolbar has made it. */
    protected Toolbar mToolBar;

    /** Makes the page's title bar: a Toolbar holding a title view (R.id.toolbar_title) that shows the page title. */
    public void initToolbar() {
        if (toolBar == null) {
            toolBar = new Toolbar(this);
            TextView title = new TextView(this);
            title.setId(com.calverex.smart.uispecs.R.id.toolbar_title);
            toolBar.addView(title);
            mToolBar = toolBar;
        }
        ((TextView) toolBar.findViewById(com.calverex.smart.uispecs.R.id.toolbar_title)).setText(getTitle());
    }

    public Toolbar getToolBar() {
        if (toolBar == null) {
            initToolbar();
        }
        return toolBar;
    }

    /** Puts the menu's items on the title bar; a tap on one goes to the listener. */
    public void setMenu(int menuRes, Toolbar.OnMenuItemClickListener listener) {
        getToolBar().getMenu().clear();
        getToolBar().inflateMenu(menuRes);
        getToolBar().setOnMenuItemClickListener(listener);
    }

    /** Shows the back arrow; a tap on it finishes the page. */
    public void setDisplayHomeAsUpEnabled() {
        getToolBar().setNavigationContentDescription("back");
        getToolBar().setNavigationOnClickListener(v -> onBackPressed());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Hides the line under the title bar: here the bar draws none. */
    public void hideTitleBarLine() {
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolBar != null) {
            ((TextView) toolBar.findViewById(com.calverex.smart.uispecs.R.id.toolbar_title)).setText(title);
        }
    }

    /** A short message over the page. */
    public void showToast(String message) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** A key pressed while a panel (menu) is open; the page handles none itself. */
    public boolean onPanelKeyDown(int featureId, android.view.KeyEvent event) {
        return false;
    }
}
