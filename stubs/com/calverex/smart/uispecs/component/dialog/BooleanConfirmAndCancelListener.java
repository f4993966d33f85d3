// Stand-in for the UI library's family dialog: the footer's buttons; each answers whether the dialog closes.
package com.calverex.smart.uispecs.component.dialog;

public interface BooleanConfirmAndCancelListener {
    boolean onCancel(Object o);

    boolean onConfirm(Object o);
}
