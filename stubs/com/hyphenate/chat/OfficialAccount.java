// Stand-in for the customer-service chat SDK's OfficialAccount: the name of the service account.
package com.hyphenate.chat;

public class OfficialAccount {
    private final String name;

    public OfficialAccount(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
