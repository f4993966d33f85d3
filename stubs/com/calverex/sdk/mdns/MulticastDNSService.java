// Stand-in for the SDK's multicast DNS library (its MulticastDNSService): hands on to the served jmdns
// library, whose responder it opens on this device's address.
package com.calverex.sdk.mdns;

import java.io.Closeable;
import java.io.IOException;

import javax.jmdns.JmDNS;

public class MulticastDNSService implements Closeable {
    private final Querier querier;

    public MulticastDNSService() throws IOException {
        querier = new Querier(JmDNS.create());
    }

    public Querier getQuerier() {
        return querier;
    }

    @Override
    public void close() throws IOException {
        querier.jmdns.close();
    }
}
