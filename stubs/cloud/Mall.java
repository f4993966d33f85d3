/*
 * Stand-in of the app's shop in its cloud (the mall domain; not part of the app's build), written from
 * MallApi and the beans the shop screens read. The catalogue (categories, products with their SKUs and
 * prices, the coupons each account starts with) comes from mall.json beside this file; the shop's opening
 * page lists its products. Each signed-in account's cart, addresses, coupons and orders are kept in memory.
 * There is no payment service here: asking to pay is refused, so an order stays unpaid; an unpaid order
 * closes when its half hour runs out.
 * Paths that take an id in the path are registered for each id as it comes to exist.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Mall {
    /** Order states as the order screens read them. */
    static final int UNPAID = 1, CANCELLED = 5;
    static final long PAY_WITHIN = 30 * 60 * 1000L;

    /** One SKU of the catalogue: a product in one value of its sales attribute. */
    static final class Sku {
        long id;
        String value;
        double price;
        double discountPrice;
        int stock;
        transient JsonObject product;

        double pays() {
            return discountPrice > 0 ? discountPrice : price;
        }
    }

    static final class Line {
        int num;
        int selected;
    }

    static final class Order {
        long id;
        String sn;
        int state;
        long created;
        List<long[]> items = new ArrayList<>();
        Map<String, Object> address;
        String note;
        double total, promotion, coupon, pays;
        Map<Long, Integer> coupons = new LinkedHashMap<>();
    }

    /** What one account keeps in the shop. */
    static final class Shop {
        final long memberId;
        final Map<Long, Line> cart = new LinkedHashMap<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final Map<Long, int[]> coupons = new LinkedHashMap<>();

        Shop(long memberId) {
            this.memberId = memberId;
        }
    }

    private final CloudServer cloud;
    private final JsonObject catalogue;
    private final Map<Long, Sku> skus = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    private Mall(CloudServer cloud, JsonObject catalogue) {
        this.cloud = cloud;
        this.catalogue = catalogue;
        for (JsonElement product : catalogue.getAsJsonArray("products")) {
            for (JsonElement element : product.getAsJsonObject().getAsJsonArray("skus")) {
                Sku sku = CloudServer.GSON.fromJson(element, Sku.class);
                sku.product = product.getAsJsonObject();
                skus.put(sku.id, sku);
            }
        }
    }

    static void register(CloudServer cloud) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs", "cloud", "mall.json")), StandardCharsets.UTF_8);
        Mall mall = new Mall(cloud, JsonParser.parseString(text).getAsJsonObject());
        cloud.on("/api/wap/home", call -> mall.home());
        cloud.on("/api/wap/category/index", call -> mall.categories());
        cloud.on("/api/search", mall::search);
        for (Sku sku : mall.skus.values()) cloud.on("/api/wap/productDetail/" + sku.id, call -> mall.product(sku));
        cloud.on("/api/wap/cart", mall::cart);
        cloud.on("/api/wap/cart/num", call -> mall.cartCount(mall.shop(call)));
        cloud.on("/api/wap/cart/calc", mall::calculateCart);
        cloud.on("/api/wap/receiveAddress", mall::addresses);
        cloud.on("/api/wap/order/preAdd", mall::preAdd);
        cloud.on("/api/wap/order/calcPrize", mall::calculatePrize);
        cloud.on("/api/wap/order/add", mall::addOrder);
        cloud.on("/api/wap/order", mall::orders);
        cloud.on("/api/wap/valvodexCoupon", mall::coupons);
        cloud.on("/api/wap/pay", call -> mall.pay(call, call.require("orderId")));
        cloud.on("/api/wap/account/getInfo", mall::userInfo);
    }

    private Shop shop(CloudServer.Call call) throws CloudServer.Refused {
        return shops.computeIfAbsent(call.account(), account -> {
            Shop shop = new Shop(shops.size() + 1);
            for (JsonElement coupon : catalogue.getAsJsonArray("coupons")) {
                JsonObject given = coupon.getAsJsonObject();
                shop.coupons.put(given.get("couponId").getAsLong(), new int[]{given.get("num").getAsInt(), 0});
            }
            return shop;
        });
    }

    // ---- catalogue ----

    /**
     * The shop's opening page: one block, the product grid (layout type 11), which the page fills from the
     * search (all of the catalogue's products, no label chosen).
     */
    private Object home() {
        return map("jsonData", List.of(map("layoutType", 11, "tagIds", List.of())));
    }

    private Object categories() {
        List<Object> tops = new ArrayList<>();
        for (JsonElement top : catalogue.getAsJsonArray("categories")) {
            JsonObject category = top.getAsJsonObject();
            List<Object> subs = new ArrayList<>();
            for (JsonElement sub : category.getAsJsonArray("child")) {
                subs.add(map("id", sub.getAsJsonObject().get("id").getAsLong(), "name", sub.getAsJsonObject().get("name").getAsString(), "icon", null));
            }
            tops.add(map("id", category.get("id").getAsLong(), "name", category.get("name").getAsString(), "child", subs));
        }
        return map("categorys", List.of(map("name", "", "child", tops, "specials", List.of())));
    }

    /** A page of the products of the asked sub-category (c3) or category (c2), or whose name holds the keywords; by price when asked. */
    private Object search(CloudServer.Call call) {
        JsonObject body = call.json == null ? new JsonObject() : call.json;
        String keywords = call.param("keywords");
        JsonArray c3 = body.has("c3") && body.get("c3").isJsonArray() ? body.getAsJsonArray("c3") : new JsonArray();
        if (body.has("c2") && !body.get("c2").isJsonNull()) {
            for (JsonElement top : catalogue.getAsJsonArray("categories")) {
                if (top.getAsJsonObject().get("id").equals(body.get("c2"))) {
                    for (JsonElement sub : top.getAsJsonObject().getAsJsonArray("child")) c3.add(sub.getAsJsonObject().get("id"));
                }
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            boolean inCategory = c3.size() == 0 || c3.contains(product.get("category"));
            boolean named = keywords == null || keywords.isEmpty()
                    || product.get("name").getAsString().toLowerCase().contains(keywords.toLowerCase());
            if (inCategory && named) found.add(product);
        }
        JsonArray sorts = body.has("sorts") ? body.getAsJsonArray("sorts") : null;
        if (sorts != null && sorts.size() > 0 && "discountPrice".equals(sorts.get(0).getAsJsonObject().get("name").getAsString())) {
            JsonObject sort = sorts.get(0).getAsJsonObject();
            boolean down = sort.has("by") && "desc".equalsIgnoreCase(sort.get("by").getAsString());
            found.sort((a, b) -> Double.compare(first(a).pays(), first(b).pays()) * (down ? -1 : 1));
        }
        JsonObject page = body.has("page") ? body.getAsJsonObject("page") : new JsonObject();
        int number = page.has("page") ? page.get("page").getAsInt() : 1;
        int size = page.has("size") ? page.get("size").getAsInt() : 16;
        List<Object> content = new ArrayList<>();
        for (int i = (number - 1) * size; i < Math.min(found.size(), number * size); i++) {
            JsonObject product = found.get(i);
            List<Object> skuList = new ArrayList<>();
            for (Sku sku : skusOf(product)) {
                skuList.add(map("id", sku.id, "productId", product.get("id").getAsLong(), "name", product.get("name").getAsString(),
                        "attrsStr", sku.value, "price", sku.price, "discountPrice", sku.pays(), "originalPrice", sku.price,
                        "stock", sku.stock, "pic", null, "labels", List.of()));
            }
            Sku sku = first(product);
            content.add(map("id", product.get("id").getAsLong(), "skuId", sku.id, "name", product.get("name").getAsString(),
                    "subTitle", product.get("subTitle").getAsString(), "price", sku.price, "discountPrice", sku.pays(),
                    "productCategoryId", product.get("category").getAsInt(), "commentCount", 0, "sale", 0, "pic", null, "skus", skuList));
        }
        return map("content", content, "currPage", number, "pageSize", size, "totalElements", found.size(),
                "totalPage", Math.max(1, (found.size() + size - 1) / size), "keywordName", keywords, "attrsMap", Map.of());
    }

    private List<Sku> skusOf(JsonObject product) {
        List<Sku> list = new ArrayList<>();
        for (Sku sku : skus.values()) if (sku.product == product) list.add(sku);
        return list;
    }

    private Sku first(JsonObject product) {
        return skusOf(product).get(0);
    }

    private Object product(Sku asked) {
        JsonObject product = asked.product;
        String attr = product.get("attr").getAsString();
        List<Object> skuList = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (Sku sku : skusOf(product)) {
            values.add(sku.value);
            skuList.add(map("id", sku.id, "productId", product.get("id").getAsLong(), "productCategoryId", product.get("category").getAsLong(),
                    "price", sku.price, "originalPrice", sku.price, "discountPrice", sku.discountPrice, "stock", sku.stock, "lockStock", 0,
                    "state", 0, "favoriteState", 1, "pic", null, "labels", List.of(), "sharePrice", 0,
                    "skuAttrValues", List.of(map("name", attr, "value", sku.value))));
        }
        List<Object> attrs = new ArrayList<>();
        for (Map.Entry<String, JsonElement> spec : product.getAsJsonObject("specs").entrySet()) {
            attrs.add(map("name", spec.getKey(), "value", CloudServer.GSON.toJson(List.of(spec.getValue().getAsString()))));
        }
        return map("id", product.get("id").getAsString(), "name", product.get("name").getAsString(), "subTitle", product.get("subTitle").getAsString(),
                "price", asked.price, "originalPrice", asked.price, "commentCount", 0, "commentStar", 5.0, "sale", 0,
                "productCategoryId", product.get("category").getAsInt(), "skuList", skuList, "productAttrs", attrs, "attrSalesMap", Map.of(attr, values));
    }

    private Sku sku(JsonElement id) throws CloudServer.Refused {
        Sku sku = id == null || id.isJsonNull() ? null : skus.get(id.getAsLong());
        if (sku == null) throw new CloudServer.Refused(110101, "This product is no longer on sale");
        return sku;
    }

    /** The line of a SKU as the cart and the order screens read it. */
    private Map<String, Object> item(Sku sku, int num) {
        return map("skuId", sku.id, "num", num, "name", sku.product.get("name").getAsString(), "subTitle", sku.product.get("subTitle").getAsString(),
                "pic", null, "price", sku.price, "discountPrice", sku.discountPrice > 0 ? sku.discountPrice : null, "state", 0, "labels", List.of(),
                "attrs", List.of(map("name", sku.product.get("attr").getAsString(), "value", sku.value)));
    }

    // ---- cart ----

    private Object cart(CloudServer.Call call) throws CloudServer.Refused {
        Shop shop = shop(call);
        synchronized (shop) {
            if ("POST".equals(call.method)) {
                // num adds to the line (the product page, the cart's + and -); totalNum sets it (a typed quantity)
                Sku sku = sku(call.json.get("skuId"));
                Line line = shop.cart.get(sku.id);
                int had = line == null ? 0 : line.num;
                int wanted = call.param("totalNum") != null ? Integer.parseInt(call.param("totalNum")) : had + Integer.parseInt(call.require("num"));
                if (sku.stock < 1) throw new CloudServer.Refused(1, "Sold out");
                if (wanted < 1 && line == null) throw new CloudServer.Refused(1, "Choose at least one");
                String message = null;
                if (wanted > sku.stock) {
                    wanted = sku.stock;
                    message = "Only " + sku.stock + " left in stock";
                }
                if (line == null) shop.cart.put(sku.id, line = new Line());
                line.num = Math.max(1, wanted);
                if (call.param("selected") != null) line.selected = Integer.parseInt(call.param("selected"));
                Map<String, Object> answer = cartCount(shop);
                answer.put("currentSkuNum", line.num);
                answer.put("message", message);
                return answer;
            }
            if ("DELETE".equals(call.method)) {
                for (JsonElement id : call.json.getAsJsonArray("ids")) if (!id.isJsonNull()) shop.cart.remove(id.getAsLong());
                return null;
            }
            List<Object> content = new ArrayList<>();
            for (Map.Entry<Long, Line> entry : shop.cart.entrySet()) {
                Map<String, Object> item = item(skus.get(entry.getKey()), entry.getValue().num);
                item.put("selected", entry.getValue().selected);
                content.add(item);
            }
            return map("content", content, "currPage", 1, "pageSize", content.size(), "totalElements", content.size(), "totalPage", 1);
        }
    }

    private Map<String, Object> cartCount(Shop shop) {
        int pieces = 0;
        for (Line line : shop.cart.values()) pieces += line.num;
        return map("shoppingCartNum", pieces);
    }

    /** The prices of the chosen lines; in the cart (cartType 1) the chosen lines are kept chosen (selected 0) and the rest not. */
    private Object calculateCart(CloudServer.Call call) throws CloudServer.Refused {
        Shop shop = shop(call);
        List<long[]> lines = lines(call.json);
        synchronized (shop) {
            if ("1".equals(call.param("cartType"))) {
                for (Line line : shop.cart.values()) line.selected = 1;
                for (long[] line : lines) if (shop.cart.containsKey(line[0])) shop.cart.get(line[0]).selected = 0;
            }
        }
        double[] price = price(lines);
        return map("totalPrice", price[0], "payPrice", price[1], "promotionPrice", round(price[0] - price[1]), "msg", null);
    }

    /** The (skuId, num) pairs of a request's datas. */
    private List<long[]> lines(JsonObject body) throws CloudServer.Refused {
        List<long[]> lines = new ArrayList<>();
        if (body != null && body.has("datas") && body.get("datas").isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray("datas")) {
                JsonObject data = element.getAsJsonObject();
                lines.add(new long[]{sku(data.get("skuId")).id, data.get("num").getAsLong()});
            }
        }
        return lines;
    }

    /** The list price and the price to pay of the lines. */
    private double[] price(List<long[]> lines) {
        double total = 0, pays = 0;
        for (long[] line : lines) {
            total += skus.get(line[0]).price * line[1];
            pays += skus.get(line[0]).pays() * line[1];
        }
        return new double[]{round(total), round(pays)};
    }

    // ---- addresses ----

    private Object addresses(CloudServer.Call call) throws CloudServer.Refused {
        Shop shop = shop(call);
        synchronized (shop) {
            if (!"POST".equals(call.method)) return addressList(shop);
            Map<String, Object> address = map("id", ids.incrementAndGet(), "memberId", shop.memberId);
            fill(shop, address, call);
            shop.addresses.add(address);
            long id = (long) address.get("id");
            cloud.on("/api/wap/receiveAddress/" + id, c -> changeAddress(c, id));
            return address;
        }
    }

    /** Takes the typed fields; a default address (defaultStatus 0) is the only one, and the first address is the default. */
    private void fill(Shop shop, Map<String, Object> address, CloudServer.Call call) throws CloudServer.Refused {
        for (String field : new String[]{"name", "phone", "detailAddress"}) address.put(field, call.require(field));
        for (String field : new String[]{"province", "city", "region", "areaCode", "postCode", "addressName"}) address.put(field, call.param(field));
        int status = "0".equals(call.param("defaultStatus")) || shop.addresses.isEmpty() || shop.addresses.equals(List.of(address)) ? 0 : 1;
        if (status == 0) for (Map<String, Object> other : shop.addresses) other.put("defaultStatus", 1);
        address.put("defaultStatus", status);
    }

    private Object changeAddress(CloudServer.Call call, long id) throws CloudServer.Refused {
        Shop shop = shop(call);
        synchronized (shop) {
            Map<String, Object> address = null;
            for (Map<String, Object> each : shop.addresses) if (each.get("id").equals(id)) address = each;
            if (address == null) throw new CloudServer.Refused(1, "No such address");
            if ("DELETE".equals(call.method)) {
                shop.addresses.remove(address);
                if ((int) address.get("defaultStatus") == 0 && !shop.addresses.isEmpty()) shop.addresses.get(0).put("defaultStatus", 0);
            } else {
                fill(shop, address, call);
            }
            return null;
        }
    }

    /** The default address first. */
    private List<Map<String, Object>> addressList(Shop shop) {
        List<Map<String, Object>> list = new ArrayList<>(shop.addresses);
        list.sort((a, b) -> Integer.compare((int) a.get("defaultStatus"), (int) b.get("defaultStatus")));
        return list;
    }

    private Map<String, Object> address(Shop shop, long id) {
        for (Map<String, Object> address : shop.addresses) if (address.get("id").equals(id)) return address;
        return null;
    }

    // ---- orders ----

    /** What the order screen shows before the order is placed: the lines, their price, the addresses and the coupons that may go with it. */
    private Object preAdd(CloudServer.Call call) throws CloudServer.Refused {
        Shop shop = shop(call);
        List<long[]> lines = lines(call.json);
        if (lines.isEmpty()) throw new CloudServer.Refused(1, "Choose a product first");
        List<Object> items = new ArrayList<>();
        for (long[] line : lines) {
            Sku sku = skus.get(line[0]);
            if (line[1] > sku.stock) throw new CloudServer.Refused(1, sku.product.get("name").getAsString() + ": only " + sku.stock + " left in stock");
            items.add(item(sku, (int) line[1]));
        }
        double[] price = price(lines);
        synchronized (shop) {
            return map("price", map("totalPrice", price[0], "payPrice", price[1], "promotionPrice", round(price[0] - price[1]), "couponUseNum", 1, "points", 0, "msg", null),
                    "addresses", addressList(shop), "valvodexCoupons", coupons(shop, 0), "coupons", List.of(), "cartItemDtos", items,
                    "cartType", call.json.has("cartType") ? call.json.get("cartType").getAsInt() : 0, "groupCode", call.param("groupCode"));
        }
    }

    /** The coupons chosen (each amount times the number used) off the price of the lines. */
    private Object calculatePrize(CloudServer.Call call) throws CloudServer.Refused {
        Shop shop = shop(call);
        double[] price = price(lines(call.json));
        double coupon;
        synchronized (shop) {
            coupon = couponsChosen(shop, call.json, new LinkedHashMap<>());
        }
        return map("totalPrice", price[0], "promotionPrice", round(price[0] - price[1]), "couponDeductionPrice", coupon,
                "payPrice", round(Math.max(0, price[1] - coupon)), "points", 0, "pointsPrice", 0, "pointsPostage", 0);
    }

    private double couponsChosen(Shop shop, JsonObject body, Map<Long, Integer> used) throws CloudServer.Refused {
        double amount = 0;
        if (body != null && body.has("valvodexCoupons") && body.get("valvodexCoupons").isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray("valvodexCoupons")) {
                JsonObject chosen = element.getAsJsonObject();
                long id = chosen.get("couponId").getAsLong();
                int num = chosen.get("useNum").getAsInt();
                int[] held = shop.coupons.get(id);
                if (held == null || held[0] < num) throw new CloudServer.Refused(1, "That coupon is used up");
                used.put(id, num);
                amount += num * coupon(id).get("amount").getAsDouble();
            }
        }
        return round(amount);
    }

    private JsonObject coupon(long id) {
        for (JsonElement coupon : catalogue.getAsJsonArray("coupons")) {
            if (coupon.getAsJsonObject().get("couponId").getAsLong() == id) return coupon.getAsJsonObject();
        }
        return null;
    }

    /** Places an unpaid order of the lines to the chosen address; lines bought from the cart leave it, coupons used are spent. */
    private Object addOrder(CloudServer.Call call) throws CloudServer.Refused {
        Shop shop = shop(call);
        List<long[]> lines = lines(call.json);
        if (lines.isEmpty()) throw new CloudServer.Refused(1, "Choose a product first");
        synchronized (shop) {
            Map<String, Object> address = call.param("addressId") == null ? null : address(shop, Long.parseLong(call.param("addressId")));
            if (address == null) throw new CloudServer.Refused(1, "Choose a delivery address");
            Order order = new Order();
            double[] price = price(lines);
            order.coupon = Math.min(couponsChosen(shop, call.json, order.coupons), price[1]);
            order.id = ids.incrementAndGet();
            order.created = System.currentTimeMillis();
            order.sn = new SimpleDateFormat("yyyyMMdd").format(new Date(order.created)) + order.id;
            order.state = UNPAID;
            order.items = lines;
            order.address = new LinkedHashMap<>(address);
            order.note = call.param("note");
            order.total = price[0];
            order.promotion = round(price[0] - price[1]);
            order.pays = round(price[1] - order.coupon);
            for (Map.Entry<Long, Integer> used : order.coupons.entrySet()) {
                shop.coupons.get(used.getKey())[0] -= used.getValue();
                shop.coupons.get(used.getKey())[1] += used.getValue();
            }
            if ("1".equals(call.param("cartType"))) for (long[] line : lines) shop.cart.remove(line[0]);
            shop.orders.add(0, order);
            cloud.on("/api/wap/order/" + order.id, c -> orderDetail(shop(c), order.id));
            cloud.on("/api/wap/order/cancel/" + order.id, c -> cancel(shop(c), order.id));
            cloud.on("/api/wap/pay/sign/" + order.id + "/1", c -> pay(c, String.valueOf(order.id)));
            return map("orderId", order.id, "orderState", order.state);
        }
    }

    private Order order(Shop shop, long id) throws CloudServer.Refused {
        for (Order order : shop.orders) {
            if (order.id != id) continue;
            if (order.state == UNPAID && System.currentTimeMillis() > order.created + PAY_WITHIN) close(shop, order);
            return order;
        }
        throw new CloudServer.Refused(1, "No such order");
    }

    /** Cancels an order; the coupons it used come back. */
    private void close(Shop shop, Order order) {
        order.state = CANCELLED;
        for (Map.Entry<Long, Integer> used : order.coupons.entrySet()) {
            shop.coupons.get(used.getKey())[0] += used.getValue();
            shop.coupons.get(used.getKey())[1] -= used.getValue();
        }
    }

    private Object cancel(Shop shop, long id) throws CloudServer.Refused {
        synchronized (shop) {
            Order order = order(shop, id);
            if (order.state != UNPAID) throw new CloudServer.Refused(1, "Only an unpaid order can be cancelled");
            close(shop, order);
            return null;
        }
    }

    /** The account's orders, newest first, of one state (status) or all, a page at a time; query finds an order number or product name. */
    private Object orders(CloudServer.Call call) throws CloudServer.Refused {
        Shop shop = shop(call);
        String status = call.param("status");
        String query = call.param("query");
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        int size = call.param("size") == null ? 10 : Integer.parseInt(call.param("size"));
        List<Object> found = new ArrayList<>();
        synchronized (shop) {
            for (Order listed : new ArrayList<>(shop.orders)) {
                Order order = order(shop, listed.id);
                if (status != null && !status.isEmpty() && !status.equals("0") && Integer.parseInt(status) != order.state) continue;
                List<Object> items = new ArrayList<>();
                boolean named = query == null || query.isEmpty() || order.sn.contains(query);
                for (long[] line : order.items) {
                    Sku sku = skus.get(line[0]);
                    String name = sku.product.get("name").getAsString();
                    named |= query != null && name.toLowerCase().contains(query.toLowerCase());
                    items.add(map("skuId", sku.id, "spuId", sku.product.get("id").getAsLong(), "skuName", name, "skuPic", null,
                            "skuPrice", sku.pays(), "skuQuantity", line[1]));
                }
                if (!named) continue;
                Map<String, Object> row = head(order);
                row.put("items", items);
                row.put("canReturnApply", 1);
                found.add(row);
            }
        }
        List<Object> content = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
        return map("content", content, "currPage", page, "pageSize", size, "totalElements", found.size(),
                "totalPage", Math.max(1, (found.size() + size - 1) / size));
    }

    /** The fields an order's row and its detail share. */
    private Map<String, Object> head(Order order) {
        long left = order.state == UNPAID ? Math.max(0, order.created + PAY_WITHIN - System.currentTimeMillis()) : 0;
        return map("id", order.id, "orderSn", order.sn, "createTimestamp", order.created, "orderState", order.state, "orderState1", order.state,
                "orderState2", null, "showState", order.state, "paymentDeadline", left, "totalAmount", order.total, "realPayAmount", order.pays,
                "canRefunds", 1, "canReturnGoods", 1, "orderReturnApplyDtos", List.of());
    }

    private Object orderDetail(Shop shop, long id) throws CloudServer.Refused {
        synchronized (shop) {
            Order order = order(shop, id);
            Map<String, Object> detail = head(order);
            List<Object> items = new ArrayList<>();
            for (long[] line : order.items) {
                Sku sku = skus.get(line[0]);
                items.add(map("skuId", sku.id, "spuId", sku.product.get("id").getAsLong(), "skuName", sku.product.get("name").getAsString(),
                        "skuPic", null, "skuPrice", sku.price, "skuDiscountPrice", sku.discountPrice, "skuQuantity", line[1],
                        "realAmount", round(sku.pays() * line[1]), "labels", List.of(),
                        "skuAttrs", List.of(map("name", sku.product.get("attr").getAsString(), "value", sku.value))));
            }
            Map<String, Object> address = new LinkedHashMap<>(order.address);
            address.put("orderId", order.id);
            address.put("orderSn", order.sn);
            detail.putAll(map("items", items, "receiveAddress", address, "note", order.note, "couponAmount", order.coupon,
                    "promotionAmount", order.promotion, "freightAmount", 0, "points", 0, "payType", 0, "canUpdateAddress", 1, "canMakeOrderBill", 1));
            return detail;
        }
    }

    /** No payment service stands behind this shop: the order stays unpaid. */
    private Object pay(CloudServer.Call call, String orderId) throws CloudServer.Refused {
        Shop shop = shop(call);
        synchronized (shop) {
            Order order = order(shop, Long.parseLong(orderId));
            if (order.state != UNPAID) throw new CloudServer.Refused(1, "This order is not waiting for payment");
        }
        throw new CloudServer.Refused(1, "No payment service here: the order stays unpaid");
    }

    // ---- coupons and the account's shop summary ----

    /** The account's coupons: useState 0 those it still holds, 1 those it has used. */
    private Object coupons(CloudServer.Call call) throws CloudServer.Refused {
        Shop shop = shop(call);
        synchronized (shop) {
            return coupons(shop, "1".equals(call.param("useState")) ? 1 : 0);
        }
    }

    private List<Object> coupons(Shop shop, int used) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, int[]> held : shop.coupons.entrySet()) {
            if (held.getValue()[used] <= 0) continue;
            JsonObject coupon = coupon(held.getKey());
            long start = System.currentTimeMillis();
            list.add(map("id", held.getKey(), "couponId", held.getKey(), "couponName", coupon.get("couponName").getAsString(),
                    "amount", coupon.get("amount").getAsDouble(), "num", held.getValue()[used], "useNum", held.getValue()[1],
                    "useType", 9, "useTypeDetail", coupon.get("useTypeDetail").getAsString(), "deductionType", 1,
                    "startTimestamp", start, "endTimestamp", start + coupon.get("days").getAsLong() * 24 * 3600 * 1000));
        }
        return list;
    }

    private Object userInfo(CloudServer.Call call) throws CloudServer.Refused {
        Shop shop = shop(call);
        synchronized (shop) {
            int unpaid = 0;
            for (Order listed : shop.orders) if (order(shop, listed.id).state == UNPAID) unpaid++;
            double couponAmount = 0;
            for (Map.Entry<Long, int[]> held : shop.coupons.entrySet()) couponAmount += held.getValue()[0] * coupon(held.getKey()).get("amount").getAsDouble();
            Map<String, Object> info = cartCount(shop);
            info.putAll(map("account", call.account(), "accountId", shop.memberId, "waitPay", unpaid, "waitDeliver", 0, "waitReceiving", 0,
                    "refundNum", 0, "valvodexCouponAmount", round(couponAmount)));
            return info;
        }
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
