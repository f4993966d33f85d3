/*
 * Stand-in of the app's cloud: its product catalogue (not part of the app's build). Written from
 * ControlApi's /app/category and AddDevicesListBean: the products of the devices part's product
 * table, grouped by their category, each category holding one sub-category with its products. The
 * add-device screens list it, and the nearby search matches a found device to its product by model.
 */
package cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Catalogue {
    private Catalogue() {
    }

    static void register(CloudServer cloud) {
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
    }
}
