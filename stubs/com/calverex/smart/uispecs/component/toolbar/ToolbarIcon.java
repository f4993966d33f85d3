// Stand-in for the device SDK's UI kit toolbar icons: each entry names a plain framework icon.
package com.calverex.smart.uispecs.component.toolbar;

public enum ToolbarIcon {
    ENERGY(android.R.drawable.ic_menu_manage),
    ELECTION_GATEWAY(android.R.drawable.ic_menu_share),
    IPC(android.R.drawable.ic_menu_camera),
    SECURITY(android.R.drawable.ic_lock_lock),
    VOICE(android.R.drawable.ic_btn_speak_now),
    BACK(android.R.drawable.ic_menu_revert),
    CLOSE(android.R.drawable.ic_menu_close_clear_cancel);

    public final int resId;

    ToolbarIcon(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
