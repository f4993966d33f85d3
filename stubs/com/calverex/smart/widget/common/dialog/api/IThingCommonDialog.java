// Stand-in for the device SDK UI kit's common dialog handle: what a button listener can do with the dialog.
package com.calverex.smart.widget.common.dialog.api;

public interface IThingCommonDialog {
    void dismiss();

    /** Told which button was pressed: 0 the positive one, 1 the negative one. */
    interface OnClickListener {
        void onClick(IThingCommonDialog dialog, int which);
    }
}
