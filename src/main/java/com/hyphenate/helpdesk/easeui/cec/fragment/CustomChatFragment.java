package com.hyphenate.helpdesk.easeui.cec.fragment;

import com.hyphenate.helpdesk.easeui.ui.ChatFragment;

/**
 * The app's customer-service chat body, placed by ChatActivity in its container.
 */
public class CustomChatFragment extends ChatFragment {
}
