// Stand-in for the device SDK's base activity of its UI kit: an AppCompatActivity with a page name and a sign-in flag.
package com.calverex.stencil.base.activity;

import androidx.appcompat.app.AppCompatActivity;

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

    /** Whether the host pads the content below the system bars. */
    public boolean isSystemBarsPadding() {
        return true;
    }
}
