package com.calverex.sdk.matterlib;

import android.net.nsd.NsdServiceInfo;

import com.calverex.sdk.mdns.ServiceInstance;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Turns a service found over multicast DNS into the form the platform's NSD resolver answers
 * with, so both resolve paths hand the same type on.
 */
public final class MdnsInstanceConverter {
    private MdnsInstanceConverter() {
    }

    /**
     * @return null when the instance has no address to reach it at
     */
    public static NsdServiceInfo toNsdServiceInfo(ServiceInstance instance) {
        InetAddress[] addresses = instance == null ? null : instance.getAddresses();
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(instance.getName());
        info.setServiceType(instance.getType());
        info.setHost(addresses[0]);
        info.setPort(instance.getPort());
        for (Map.Entry<String, byte[]> attribute : instance.getTextAttributes().entrySet()) {
            byte[] value = attribute.getValue();
            info.setAttribute(attribute.getKey(), value == null ? null : new String(value, StandardCharsets.UTF_8));
        }
        return info;
    }
}
