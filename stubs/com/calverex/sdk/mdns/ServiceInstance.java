// Stand-in for the SDK's multicast DNS library (its ServiceInstance): one resolved service, read from
// the served jmdns library's ServiceInfo.
package com.calverex.sdk.mdns;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jmdns.ServiceInfo;

public class ServiceInstance {
    private final ServiceInfo info;

    ServiceInstance(ServiceInfo info) {
        this.info = info;
    }

    /** The instance name, without its type and domain. */
    public String getName() {
        return info.getName();
    }

    /** The service type without the domain, e.g. "_matterc._udp". */
    public String getType() {
        String type = info.getType();
        String domain = "." + info.getDomain() + ".";
        return type.endsWith(domain) ? type.substring(0, type.length() - domain.length()) : type;
    }

    public InetAddress[] getAddresses() {
        return info.getInetAddresses();
    }

    public int getPort() {
        return info.getPort();
    }

    public Map<String, byte[]> getTextAttributes() {
        Map<String, byte[]> attributes = new LinkedHashMap<>();
        for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements(); ) {
            String key = names.nextElement();
            attributes.put(key, info.getPropertyBytes(key));
        }
        return Collections.unmodifiableMap(attributes);
    }
}
