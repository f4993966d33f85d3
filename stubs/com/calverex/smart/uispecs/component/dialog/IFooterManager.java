// Stand-in for the UI library's family dialog: the footer part, with the dialog's buttons.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.view.View;

public abstract class IFooterManager {
    public abstract View getContentView();

    abstract void attach(Dialog dialog);
}
