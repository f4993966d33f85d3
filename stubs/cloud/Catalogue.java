/*
 * Stand-in of the app's cloud: its product catalogue (not part of the app's build). Written from
 * ControlApi's /app/category and AddDevicesListBean: the products of the devices part's product
 * table, grouped by their category, each category holding one sub-category with its products. The
 * add-device screens list it, and the nearby search matches a found device to its product by model.
 * Its BLE config (/app/homepage/dictByName, dictName app_device_ble_config, in RecommentBean's shape)
 * names every product but the classic-Bluetooth ones (CLASSIC, which the app links over RFCOMM, not
 * GATT), so that the app's scan lets them through, with the GATT UUIDs of the models that BLE_UUIDS
 * holds (service, write, notify).
 * The scent machines' default modes (/app/category/modelDefault, ScentMachModeDTO: name, mist
 * density in percent, spray in seconds, pause in minutes) come from scent_modes.json beside this file.
 */
package cloud;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Catalogue {
    /** model -> {service, write, notify} UUIDs of its GATT link, for the models that the app doesn't know itself. */
    static final Map<String, String[]> BLE_UUIDS = new java.util.HashMap<>();
    /** The products that the app links over classic Bluetooth, not GATT. */
    static final java.util.Set<String> CLASSIC = java.util.Set.of("Valvodex Inspire XP1", "Valvodex Sleep SK1");

    static {
        BLE_UUIDS.put("Valvodex F02 Pro", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
        BLE_UUIDS.put("Valvodex F02 Mouse", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
        BLE_UUIDS.put("Valvodex-B0004C", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
        BLE_UUIDS.put("Valvodex Bass BH1", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
        BLE_UUIDS.put("Valvodex-PS1 Pro", new String[]{"0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"});
        BLE_UUIDS.put("Valvodex-PS2 Pro", new String[]{"0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"});
        BLE_UUIDS.put("Valvodex-PS3 Pro", new String[]{"0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"});
        BLE_UUIDS.put("BS-TS015", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
        BLE_UUIDS.put("BS-B08", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
        BLE_UUIDS.put("Blade 2", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
        BLE_UUIDS.put("BS-CX007", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
        BLE_UUIDS.put("BS-HA007 A1", new String[]{"0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"});
        BLE_UUIDS.put("BS-PY001", new String[]{"0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"});
        BLE_UUIDS.put("BS-GaN240", new String[]{"0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"});
        BLE_UUIDS.put("BS-GD31-200W", new String[]{"0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"});
        BLE_UUIDS.put("Valvodex EF8", new String[]{"0000ae00-0000-1000-8000-00805f9b34fb", "0000ae01-0000-1000-8000-00805f9b34fb", "0000ae02-0000-1000-8000-00805f9b34fb"});
        BLE_UUIDS.put("BS-AIAC71", new String[]{"0000ae10-0000-1000-8000-00805f9b34fb", "0000ae11-0000-1000-8000-00805f9b34fb", "0000ae12-0000-1000-8000-00805f9b34fb"});
        BLE_UUIDS.put("BS-XM002", new String[]{"0000ae20-0000-1000-8000-00805f9b34fb", "0000ae21-0000-1000-8000-00805f9b34fb", "0000ae22-0000-1000-8000-00805f9b34fb"});
        BLE_UUIDS.put("Valvodex Bowie M4s", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
        BLE_UUIDS.put("AirNora 3", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
        BLE_UUIDS.put("Valvodex Bass BF1 Lite", new String[]{"EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917"});
    }

    private Catalogue() {
    }

    static void register(CloudServer cloud) throws IOException {
        String modes = new String(Files.readAllBytes(Paths.get("stubs", "cloud", "scent_modes.json")), StandardCharsets.UTF_8);
        cloud.on("/app/category/modelDefault", call -> JsonParser.parseString(modes));
        cloud.on("/app/category", call -> {
            Map<String, List<Map<String, Object>>> byCategory = new TreeMap<>();
            new TreeMap<>(Devices.PRODUCTS).forEach((model, product) -> {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("prodName", model);
                item.put("model", model);
                item.put("type", product[0]);
                item.put("icon", "");
                byCategory.computeIfAbsent((String) product[1], name -> new ArrayList<>()).add(item);
            });
            List<Map<String, Object>> categories = new ArrayList<>();
            byCategory.forEach((name, products) -> categories.add(Map.of("name", name, "child", List.of(Map.of("name", name, "products", products)))));
            return categories;
        });
        cloud.on("/app/homepage/dictByName", call -> {
            if (!"app_device_ble_config".equals(call.param("dictName"))) return new LinkedHashMap<>();
            List<Map<String, Object>> configs = new ArrayList<>();
            new TreeMap<>(Devices.PRODUCTS).keySet().forEach(model -> {
                if (CLASSIC.contains(model)) return;
                String[] uuids = BLE_UUIDS.getOrDefault(model, new String[3]);
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("deviceArr", List.of(model));
                Map<String, Object> uuid = new LinkedHashMap<>();
                uuid.put("serviceUuid", uuids[0]);
                uuid.put("writeUuid", uuids[1]);
                uuid.put("notifyUuid", uuids[2]);
                config.put("deviceUuid", uuid);
                configs.add(Map.of("label", model, "value", new com.google.gson.Gson().toJson(config), "dictSort", configs.size(), "description", ""));
            });
            return Map.of("eq_sound_mode", configs, "app_aramis_recommend_name", List.of());
        });
    }
}
