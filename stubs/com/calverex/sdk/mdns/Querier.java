// Stand-in for the SDK's multicast DNS library (its querier): the jmdns responder that lookups ask.
package com.calverex.sdk.mdns;

import javax.jmdns.JmDNS;

public class Querier {
    final JmDNS jmdns;

    Querier(JmDNS jmdns) {
        this.jmdns = jmdns;
    }
}
