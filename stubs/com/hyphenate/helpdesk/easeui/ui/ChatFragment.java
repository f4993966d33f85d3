// Stand-in for the customer-service chat SDK's ChatFragment: the chat screen's body, empty without the chat service.
package com.hyphenate.helpdesk.easeui.ui;

import androidx.fragment.app.Fragment;

public class ChatFragment extends Fragment {
    /** Called by the hosting page when back is pressed; nothing is pending here. */
    public void onBackPressed() {
    }
}
