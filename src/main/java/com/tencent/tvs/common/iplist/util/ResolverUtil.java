/*
 * Static helpers for the IP list code: parsing a JSON services response into per-service lists,
 * reading a stream into a string, and comparing a resolved address with a list entry.
 */
package com.tencent.tvs.common.iplist.util;

import android.text.TextUtils;
import android.util.Pair;

import com.tencent.tvs.common.iplist.data.IpListEntry;
import com.tencent.tvs.common.iplist.data.ResolvedIpPort;
import com.tencent.tvs.common.iplist.data.ServiceIpList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResolverUtil {
    /**
     * Expects a root object with a "services" object keyed by service name, each holding an
     * "ipList" array of objects with host, port and isp. Every requested name gets an entry, and
     * an absent service gets an empty list. The second value of the pair is the root's
     * "lastUpdated", or 0 if any requested service was absent. For names "a" and "b" where only
     * "a" has two entries, the map holds two entries for a, none for b, and the timestamp is 0.
     */
    public static Pair parseServices(String s, String[] strings) {
        String tag = "ResolverUtil";
        IpListLogger.info(tag, new StringBuilder("parseJsonServices: json = ").append(s).toString());
        Map result = new HashMap();
        try {
            JSONObject root = new JSONObject(s);
            JSONObject services = root.getJSONObject("services");
            boolean missingInfo = false;
            int count = strings.length;
            for (int idx = 0; idx < count; ++idx) {
                String service = strings[idx];
                List ipList = new ArrayList();
                JSONObject serviceInfo = services.optJSONObject(service);
                if (serviceInfo != null) {
                    // A present service with no "ipList" array, or an entry missing host, port or
                    // isp, throws a JSONException, so the whole parse returns null.
                    JSONArray ipArray = serviceInfo.getJSONArray("ipList");
                    for (int idy = 0; idy < ipArray.length(); ++idy) {
                        JSONObject ipInfo = ipArray.getJSONObject(idy);
                        ipList.add(new IpListEntry(ipInfo.getString("host"), ipInfo.getInt("port"), ipInfo.getString("isp")));
                    }
                } else {
                    missingInfo = true;
                }
                // Each list is wrapped with null and -1 as its first two values.
                result.put(service, new ServiceIpList(null, -1, ipList));
            }
            return Pair.create(result, missingInfo ? 0L : root.getLong("lastUpdated"));
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException npe) {
            return null;
        }
    }

    /**
     * Line breaks are not kept, so a body of "a\nb" comes back as "ab". The method returns null
     * when reading fails, and the reader is closed either way.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder res = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                res.append(line);
            }
            return res.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Equality method.<br>
     * This method is used for returning `true` if the params are referring to the same IP address and port pair.
     *
     * @param ipPort   - an {@link ResolvedIpPort} object holding the details about ip address and port.
     * @param ipList   - an {@link IpListEntry} object holding the details about ip address, port and Isp.
     */
    public static boolean isSameIpPort(ResolvedIpPort ipPort, IpListEntry ipList) {
        // A null on either side gives false instead of an exception, so a cleared entry never
        // matches a report.
        return ipPort != null && ipList != null &&
                TextUtils.equals(ipList.host, ipPort.getHost()) && ipList.port == ipPort.getPort();
    }
}
