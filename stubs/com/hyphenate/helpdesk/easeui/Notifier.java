// Stand-in for the customer-service chat SDK's Notifier: counts new-message notices until reset.
package com.hyphenate.helpdesk.easeui;

public class Notifier {
    private int notifyCount;

    /** Clears the count of new-message notices, as when the chat page is shown. */
    public synchronized void reset() {
        notifyCount = 0;
    }
}
