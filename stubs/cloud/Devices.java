/*
 * Stand-in of the app's cloud: its devices part (not part of the app's build). Written from
 * ControlApi and DeviceShareApi and the beans they read: a device bound after pairing is kept in
 * memory under the signed-in account and listed on the home page (/app/homepage/index, in
 * HomeAllBean's shape), renamed, given its parameters and firmware version, shared with another
 * account (which accepts or refuses it) and unbound. The device type that routes a model's screen
 * on the home page comes from the small product table below.
 */
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Devices {
    /** The products the cloud knows: model -> {device type (HomeFragmentPresenter.disconnectBle routes by it), category}. */
    static final Map<String, Object[]> PRODUCTS = new java.util.HashMap<>();

    static {
        PRODUCTS.put("Valvodex BowieE8", new Object[]{2, "Earphones"});
        PRODUCTS.put("Valvodex Inspire XP1", new Object[]{2, "Earphones"});
        PRODUCTS.put("Valvodex Sleep SK1", new Object[]{2, "Earphones"});
        PRODUCTS.put("Valvodex-PS1 Pro", new Object[]{6, "Power strips"});
        PRODUCTS.put("Valvodex-PS2 Pro", new Object[]{6, "Power strips"});
        PRODUCTS.put("Valvodex-PS3 Pro", new Object[]{6, "Power strips"});
        PRODUCTS.put("BS-CM033", new Object[]{3, "Car recorders"});
        PRODUCTS.put("Valvodex T1", new Object[]{1, "Anti-lost tags"});
        PRODUCTS.put("BS-HA007 A1", new Object[]{6, "Purifiers"});
        PRODUCTS.put("BS-PY001", new Object[]{7, "Pet water fountains"});
        PRODUCTS.put("BS-GaN240", new Object[]{6, "Chargers"});
        PRODUCTS.put("BS-GD31-200W", new Object[]{6, "Chargers"});
        PRODUCTS.put("BS-TS015", new Object[]{3, "Car fridges"});
        PRODUCTS.put("BS-B08", new Object[]{3, "Charging guns"});
        PRODUCTS.put("Blade 2", new Object[]{6, "Power banks"});
        PRODUCTS.put("IPBM82-26", new Object[]{3, "Scent machines"});
        PRODUCTS.put("IPBM82-26S", new Object[]{3, "Scent machines"});
        PRODUCTS.put("BS-CX007", new Object[]{3, "Scent machines"});
        PRODUCTS.put("Valvodex EF8", new Object[]{4, "Water guns"});
        PRODUCTS.put("BS-AIAC71", new Object[]{5, "Charging stations"});
        PRODUCTS.put("BS-XM002", new Object[]{5, "Charging stations"});
        PRODUCTS.put("Valvodex F02 Pro", new Object[]{6, "Smart mice"});
        PRODUCTS.put("Valvodex F02 Mouse", new Object[]{6, "Smart mice"});
        PRODUCTS.put("Valvodex-B0004C", new Object[]{6, "Styluses"});
        PRODUCTS.put("Valvodex Bass BH1", new Object[]{2, "Headphones"});
        PRODUCTS.put("Valvodex Bowie M4s", new Object[]{2, "Earphones"});
        PRODUCTS.put("AirNora 3", new Object[]{2, "Earphones"});
        PRODUCTS.put("Valvodex Bass BF1 Lite", new Object[]{2, "Earphones"});
        PRODUCTS.put("Valvodex X3", new Object[]{4, "Floor washers"});
    }

    /** account -> sn -> the device as the home page lists it */
    private static final Map<String, Map<String, Map<String, Object>>> BOUND = new ConcurrentHashMap<>();
    /** share id -> share: sn, accountFrom, accountTo, acceptState (2 waiting, 0 accepted), updateTimestamp */
    private static final Map<Integer, Map<String, Object>> SHARES = new ConcurrentHashMap<>();
    private static final AtomicInteger SHARE_IDS = new AtomicInteger();

    private Devices() {
    }

    static void register(CloudServer cloud) {
        cloud.on("/app/devicebind/hasBind", call -> {
            String owner = owner(call.require("sn"));
            if (owner != null && !owner.equals(call.account())) {
                throw new CloudServer.Refused(100102, "This device is bound to another account");
            }
            return null;
        });
        cloud.on("/app/devicebind/bind", Devices::bind);
        cloud.on("/app/devicebind/rename", call -> {
            own(call).put("name", call.require("name"));
            return null;
        });
        cloud.on("/app/devicebind/resetName", call -> {
            Map<String, Object> device = own(call);
            device.put("name", device.get("model"));
            return device.get("name");
        });
        cloud.on("/app/devicebind/unbind", call -> {
            own(call);
            String sn = call.require("sn");
            BOUND.get(call.account()).remove(sn);
            SHARES.values().removeIf(share -> sn.equals(share.get("sn")));
            return null;
        });
        // an unbind application for a device bound to another account: received, nothing more
        cloud.on("/app/devicebind/unbindApply", call -> {
            call.account();
            call.require("sn");
            return null;
        });
        cloud.on("/app/devicebind/getParam", call -> reachable(call).get("params"));
        cloud.on("/app/devicebind/updateParam", call -> {
            Map<String, Object> device = reachable(call);
            if (call.param("name") != null) device.put("name", call.param("name"));
            if (call.param("started") != null) device.put("started", Integer.parseInt(call.param("started")));
            if (call.param("params") != null) {
                JsonObject params = (JsonObject) device.get("params");
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(call.param("params")).getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            }
            return null;
        });
        cloud.on("/app/devicebind/reportFirmwareVersion", call -> {
            reachable(call).put("softVersion", call.require("version"));
            return null;
        });
        cloud.on("/app/devicebind/updatePosition", call -> {
            own(call).put("position", call.require("position"));
            return null;
        });
        cloud.on("/app/devicebind/reportPosition", call -> {
            Map<String, Object> device = reachable(call);
            for (String name : new String[]{"latitude", "longitude", "position", "detailPosition"}) device.put(name, call.param(name));
            return null;
        });
        cloud.on("/app/devicebind/getDeviceLocationBySn", call -> {
            Map<String, Object> device = reachable(call);
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("sn", device.get("sn"));
            location.put("bindTime", device.get("bindTime"));
            location.put("hasReport", device.get("latitude") != null);
            for (String name : new String[]{"latitude", "longitude", "position"}) location.put(name, device.get(name) == null ? "" : device.get(name));
            return location;
        });
        // no firmware is published here, so no device has a newer version to install
        cloud.on("/app/devicebind/getFirmware", call -> Map.of("model", call.require("model"), "versionName", ""));
        cloud.on("/app/homepage/index", call -> {
            Map<String, Object> home = new LinkedHashMap<>();
            home.put("greetings", "");
            home.put("banners", List.of());
            home.put("homes", List.of());
            home.put("devices", listed(call.account()));
            return home;
        });
        cloud.on("/app/devicebind/userDevices", call -> {
            Map<Object, List<Map<String, Object>>> byCategory = new LinkedHashMap<>();
            for (Map<String, Object> device : listed(call.account())) {
                byCategory.computeIfAbsent(device.get("categoryName"), c -> new ArrayList<>()).add(device);
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            byCategory.forEach((name, devices) -> groups.add(Map.of("categoryName", name, "devices", devices)));
            return groups;
        });

        cloud.on("/app/deviceshare/share", call -> share(cloud, call));
        cloud.on("/app/deviceshare/receiveShareList", call -> {
            List<Map<String, Object>> waiting = new ArrayList<>();
            for (Map<String, Object> share : SHARES.values()) {
                if (call.account().equals(share.get("accountTo")) && Integer.valueOf(2).equals(share.get("acceptState"))) {
                    waiting.add(shareView(share));
                }
            }
            return waiting;
        });
        // acceptState 0 accepts the shares named in ids; 1 refuses them, or removes an accepted one
        cloud.on("/app/deviceshare/dealShare", call -> {
            int state = Integer.parseInt(call.require("acceptState"));
            for (String id : call.require("ids").split(",")) {
                Map<String, Object> share = SHARES.get(Integer.parseInt(id.trim()));
                if (share == null || !call.account().equals(share.get("accountTo"))) {
                    throw new CloudServer.Refused(1, "The share no longer exists");
                }
                if (state == 0) {
                    share.put("acceptState", 0);
                    share.put("updateTimestamp", System.currentTimeMillis());
                } else {
                    SHARES.remove(Integer.parseInt(id.trim()));
                }
            }
            return null;
        });
        cloud.on("/app/deviceshare/canShareDevice", call -> {
            List<Map<String, Object>> devices = new ArrayList<>();
            for (Map<String, Object> device : owned(call.account()).values()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("count", sharedTo(device.get("sn")).size());
                item.put("deviceImgUrl", "");
                item.put("deviceSn", device.get("sn"));
                item.put("model", device.get("model"));
                item.put("name", device.get("name"));
                devices.add(item);
            }
            return devices;
        });
        cloud.on("/app/deviceshare/listShare", call -> {
            String sn = call.param("sn");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> share : SHARES.values()) {
                if (call.account().equals(share.get("accountFrom")) && (sn == null || sn.equals(share.get("sn")))) {
                    mine.add(shareView(share));
                }
            }
            return page(mine, call);
        });
        cloud.on("/app/deviceshare/listDeviceShare", call -> {
            List<Map<String, Object>> devices = new ArrayList<>();
            for (Map<String, Object> device : owned(call.account()).values()) {
                if (!sharedTo(device.get("sn")).isEmpty()) {
                    devices.add(Map.of("deviceName", device.get("name"), "deviceSn", device.get("sn"), "model", device.get("model"), "pic", ""));
                }
            }
            return page(devices, call);
        });
    }

    private static Object bind(CloudServer.Call call) throws CloudServer.Refused {
        String account = call.account();
        String sn = call.require("sn");
        String model = call.require("model");
        String owner = owner(sn);
        if (owner != null && !owner.equals(account)) {
            throw new CloudServer.Refused(100102, "This device is bound to another account");
        }
        Object[] product = PRODUCTS.getOrDefault(model, new Object[]{0, "Other devices"});
        Map<String, Object> device = owned(account).get(sn);
        if (device == null) {
            device = new LinkedHashMap<>();
            device.put("sn", sn);
            device.put("model", model);
            device.put("deviceType", product[0]);
            device.put("categoryName", product[1]);
            device.put("prodName", model);
            device.put("bindTime", System.currentTimeMillis());
            device.put("started", 0);
            device.put("shared", 0);
            device.put("params", new JsonObject());
        }
        String name = call.param("name");
        device.put("name", name == null || name.isEmpty() ? model : name);
        if (call.param("softVersion") != null) device.put("softVersion", call.param("softVersion"));
        if (call.param("serial") != null) device.put("serial", call.param("serial"));
        if (call.param("smallColor") != null) device.put("smallColor", Integer.parseInt(call.param("smallColor")));
        owned(account).put(sn, device);
        return null;
    }

    private static Object share(CloudServer cloud, CloudServer.Call call) throws CloudServer.Refused {
        Map<String, Object> device = own(call);
        String to = call.require("accountTo");
        if (to.equals(call.account())) throw new CloudServer.Refused(1, "A device can't be shared with its own account");
        if (sharedTo(device.get("sn")).contains(to)) throw new CloudServer.Refused(1, "The device is already shared with " + to);
        int id = SHARE_IDS.incrementAndGet();
        Map<String, Object> share = new ConcurrentHashMap<>();
        share.put("id", id);
        share.put("sn", device.get("sn"));
        share.put("accountFrom", call.account());
        share.put("accountTo", to);
        share.put("acceptState", 2);
        share.put("updateTimestamp", System.currentTimeMillis());
        SHARES.put(id, share);
        // the owner takes the share back by its id in the path
        cloud.on("/app/deviceshare/cancelShare/" + id, cancel -> {
            Map<String, Object> taken = SHARES.get(id);
            if (taken == null || !cancel.account().equals(taken.get("accountFrom"))) {
                throw new CloudServer.Refused(1, "The share no longer exists");
            }
            SHARES.remove(id);
            return null;
        });
        return null;
    }

    /** The account the device is bound to, or null. */
    private static String owner(String sn) {
        for (Map.Entry<String, Map<String, Map<String, Object>>> e : BOUND.entrySet()) {
            if (e.getValue().containsKey(sn)) return e.getKey();
        }
        return null;
    }

    private static Map<String, Map<String, Object>> owned(String account) {
        return BOUND.computeIfAbsent(account, a -> new ConcurrentHashMap<>());
    }

    /** The caller's own device that the call names by sn; refused when the caller has none such. */
    private static Map<String, Object> own(CloudServer.Call call) throws CloudServer.Refused {
        Map<String, Object> device = owned(call.account()).get(call.require("sn"));
        if (device == null) throw new CloudServer.Refused(1, "No such device on this account");
        return device;
    }

    /** The device the call names by sn, when the caller owns it or has accepted it as a share; refused otherwise. */
    static Map<String, Object> reachable(CloudServer.Call call) throws CloudServer.Refused {
        String sn = call.require("sn");
        for (Map<String, Object> share : SHARES.values()) {
            if (sn.equals(share.get("sn")) && call.account().equals(share.get("accountTo")) && Integer.valueOf(0).equals(share.get("acceptState"))) {
                return owned(String.valueOf(share.get("accountFrom"))).get(sn);
            }
        }
        return own(call);
    }

    /** The accounts the device is shared with (waiting or accepted). */
    private static List<Object> sharedTo(Object sn) {
        List<Object> accounts = new ArrayList<>();
        for (Map<String, Object> share : SHARES.values()) {
            if (sn.equals(share.get("sn"))) accounts.add(share.get("accountTo"));
        }
        return accounts;
    }

    /** The account's devices for the home page: its own, then those shared with it and accepted. */
    private static List<Map<String, Object>> listed(String account) {
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Map<String, Object> device : owned(account).values()) {
            Map<String, Object> item = new LinkedHashMap<>(device);
            item.put("accounts", sharedTo(device.get("sn")));
            devices.add(item);
        }
        for (Map<String, Object> share : SHARES.values()) {
            Map<String, Object> device = owned(String.valueOf(share.get("accountFrom"))).get(share.get("sn"));
            if (account.equals(share.get("accountTo")) && Integer.valueOf(0).equals(share.get("acceptState")) && device != null) {
                Map<String, Object> item = new LinkedHashMap<>(device);
                item.put("shared", 1);
                item.put("shareId", share.get("id"));
                devices.add(item);
            }
        }
        return devices;
    }

    private static Map<String, Object> shareView(Map<String, Object> share) {
        Map<String, Object> device = owned(String.valueOf(share.get("accountFrom"))).get(share.get("sn"));
        Map<String, Object> view = new LinkedHashMap<>(share);
        view.put("deviceName", device == null ? "" : device.get("name"));
        view.put("productName", device == null ? "" : device.get("model"));
        view.put("productPic", "");
        return view;
    }

    /** One page (page numbers from 1) of the items, in the shape the share lists read. */
    private static Map<String, Object> page(List<Map<String, Object>> items, CloudServer.Call call) {
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        int size = call.param("size") == null ? 10 : Integer.parseInt(call.param("size"));
        int from = Math.min(items.size(), Math.max(0, (page - 1) * size));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("content", items.subList(from, Math.min(items.size(), from + size)));
        result.put("currPage", page);
        result.put("pageSize", size);
        result.put("totalElements", items.size());
        result.put("totalPage", (items.size() + size - 1) / size);
        return result;
    }
}
