// Part of the stand-in of the app's own backend: the market (listings that users add, edit and
// delete, orders whose stock, money and state move from submitted to processed, shipped and
// delivered or cancelled) and the catalogue's adverts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Market {
    /** Listings (MarketItem's JSON names), by id ("id" and "ref_id"). */
    static final Map<String, JsonObject> ITEMS = new LinkedHashMap<>();
    /** Orders (MarketItem's JSON names: "orderID", "itemID"/"ref_id", buyer and order fields), by order id. */
    static final Map<String, JsonObject> ORDERS = new LinkedHashMap<>();
    /** What each order holds from the buyer, in the buyer's currency, until it is delivered or cancelled. */
    private static final Map<String, Double> HELD = new LinkedHashMap<>();
    private static int nextItem = 1;
    private static int nextOrder = 1;

    private static final String[] ITEM_FIELDS = {"category", "colour", "courierUse", "deliveryMethod", "itemDescription",
            "itemLocation", "itemPrice", "itemQuantity", "itemSKU", "itemSize", "itemTitle", "itemType", "itemWeight",
            "maker", "model", "saleBDate", "saleEDate", "salePrice", "shippingRate", "taxRate", "itemCurrency"};
    private static final String[] IMAGES = {"itemImage", "itemImage1", "itemImage2", "itemImage3", "itemImage4"};

    private Market() {
    }

    static void register(Map<String, Function<Http.Req, JsonObject>> routes) {
        routes.put("getAllAdvert", r -> adverts(Http.ok("Adverts")));
        routes.put("getMarketByCategory", Market::getMarketByCategory);
        routes.put("getMarkets", Market::getMarkets);
        routes.put("addMarketItem", Market::addMarketItem);
        routes.put("deleteItem", Market::deleteItem);
        routes.put("orderItem", Market::orderItem);
        routes.put("getMarketHistory", Market::getMarketHistory);
        routes.put("getMarketsCount", Market::getMarketsCount);
    }

    private static JsonObject adverts(JsonObject o) {
        o.add("advertdata", Data.adverts.deepCopy());
        return o;
    }

    private static boolean onSale(JsonObject item) {
        return "approved".equals(Http.str(item, "status")) && Http.dbl(item, "itemQuantity") >= 1;
    }

    private static JsonObject getMarketByCategory(Http.Req r) {
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        List<JsonObject> newest = new ArrayList<>(ITEMS.values());
        java.util.Collections.reverse(newest);
        for (JsonObject item : newest) {
            if (onSale(item)) {
                byType.computeIfAbsent(Http.str(item, "itemType"), k -> new JsonArray()).add(item.deepCopy());
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("itemType", e.getKey());
            d.add("itemList", e.getValue());
            d.addProperty("ad", 0);
            data.add(d);
        }
        JsonObject o = adverts(Http.ok(data.size() + " item types"));
        o.add("data", data);
        return o;
    }

    private static JsonObject getMarkets(Http.Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject item : ITEMS.values()) {
            if (onSale(item) && Http.str(item, "itemType").equals(r.s("id"))) {
                data.add(item.deepCopy());
            }
        }
        JsonObject o = Http.ok(data.size() + " items");
        o.add("data", data);
        return o;
    }

    private static JsonObject addMarketItem(Http.Req r) {
        Accounts.Account seller = Accounts.byPhone(r.s("fromUserID"));
        if (seller == null) {
            return Accounts.noAccount();
        }
        if (r.s("itemTitle").isEmpty() || r.num("itemPrice") <= 0 || r.num("itemQuantity") < 1) {
            return Http.error("Enter the item title, a price and a quantity of at least 1.");
        }
        JsonObject item;
        boolean isNew = !r.has("id");
        if (isNew) {
            int slots = (int) Http.dbl(seller.u, "marketslot");
            if (slots < 1) {
                return Http.error("You have no market slot left; buy market slots to list more items.");
            }
            seller.u.addProperty("marketslot", String.valueOf(slots - 1));
            String id = String.valueOf(nextItem++);
            item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("ref_id", id);
            item.addProperty("marketUrl", "markets/" + id + "/");
            item.addProperty("postedDate", String.valueOf(System.currentTimeMillis()));
            item.addProperty("type", "market");
            item.addProperty("status", Data.flag("autoApproveListings") ? "approved" : "submitted");
            for (String k : IMAGES) {
                item.addProperty(k, "");
            }
            ITEMS.put(id, item);
        } else {
            item = ITEMS.get(r.s("id"));
            if (item == null) {
                return Http.error("This item is no longer listed.");
            }
            if (!Http.str(item, "fromUserID").equals(seller.phone())) {
                return Http.error("Only the seller can edit this item.");
            }
        }
        for (String k : ITEM_FIELDS) {
            if (r.p.containsKey(k)) {
                item.addProperty(k, r.s(k));
            }
        }
        if (Http.str(item, "itemCurrency").isEmpty()) {
            item.addProperty("itemCurrency", seller.currency());
        }
        item.addProperty("fromUserID", seller.phone());
        item.addProperty("fromUserEmail", Http.str(seller.u, "email"));
        item.addProperty("fromUserUsername", Http.str(seller.u, "username"));
        item.addProperty("fromUserPhotoUrl", Http.str(seller.u, "image_url"));
        item.addProperty("itemCountry", Http.str(seller.u, "country_code"));
        item.addProperty("itemState", r.has("itemState") ? r.s("itemState") : Http.str(seller.u, "state"));
        item.addProperty("itemCity", r.has("itemCity") ? r.s("itemCity") : Http.str(seller.u, "city"));
        JsonElement deleted = Accounts.parse(r.s("deletedImage"));
        if (deleted != null && deleted.isJsonArray()) {
            // ImageModel entries: "image" is the picture's URL or name
            for (JsonElement d : deleted.getAsJsonArray()) {
                String url = d.isJsonObject() ? Http.str(d.getAsJsonObject(), "image") : d.getAsString();
                String name = url.substring(url.lastIndexOf('/') + 1);
                for (String k : IMAGES) {
                    if (Http.str(item, k).equals(name)) {
                        item.addProperty(k, "");
                    }
                }
            }
        }
        for (int i = 0; i < IMAGES.length; i++) {
            Http.Upload f = r.files.get("file" + (i + 1));
            if (f != null && f.bytes.length > 0) {
                String name = r.has(IMAGES[i]) ? r.s(IMAGES[i]) : f.filename;
                item.addProperty(IMAGES[i], Backend.saveUpload("markets/" + Http.str(item, "id"), name, f.bytes));
            }
        }
        String message = isNew
                ? ("approved".equals(Http.str(item, "status")) ? "Your item is listed." : "Your item is submitted for review.")
                : "Your item is updated.";
        JsonObject o = Accounts.userReply(message, seller);
        o.add("dataorder", Http.array(item.deepCopy()));
        return o;
    }

    private static JsonObject deleteItem(Http.Req r) {
        JsonObject item = ITEMS.get(r.s("id"));
        if (item == null) {
            return Http.error("This item is no longer listed.");
        }
        for (JsonObject order : ORDERS.values()) {
            if (Http.str(order, "itemID").equals(r.s("id")) && open(order)) {
                return Http.error("This item has open orders; deliver or cancel them first.");
            }
        }
        ITEMS.remove(r.s("id"));
        return Http.ok("Item deleted.");
    }

    private static boolean open(JsonObject order) {
        String s = Http.str(order, "orderStatus");
        return !"delivered".equals(s) && !"cancelled".equals(s);
    }

    private static void inbox(String toPhone, String fromPhone, String subject, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", toPhone);
        m.addProperty("content_id", Wallet.newRef("MSG"));
        m.addProperty("content", subject);
        m.addProperty("paymentstatus", "0");
        m.addProperty("createdTime", Http.nowSeconds());
        m.addProperty("name", "Me4U Market");
        m.addProperty("email", "");
        m.addProperty("message", text);
        m.addProperty("phone1", fromPhone);
        m.addProperty("type", "market");
        Accounts.MESSAGES.add(m);
    }

    private static JsonObject orderItem(Http.Req r) {
        return r.has("id") ? changeOrder(r) : newOrder(r);
    }

    private static JsonObject newOrder(Http.Req r) {
        Accounts.Account buyer = Accounts.byPhone(r.s("fromBuyerID"));
        if (buyer == null) {
            return Accounts.noAccount();
        }
        JsonObject item = ITEMS.get(r.s("itemID"));
        if (item == null || !"approved".equals(Http.str(item, "status"))) {
            return Http.error("This item is not on sale.");
        }
        Accounts.Account seller = Accounts.byPhone(Http.str(item, "fromUserID"));
        if (seller == null) {
            return Http.error("The seller of this item is no longer on Me4U.");
        }
        if (seller == buyer) {
            return Http.error("You can not buy your own item.");
        }
        if ("Local Only".equals(Http.str(item, "deliveryMethod")) && !Http.str(item, "itemCountry").equals(Http.str(buyer.u, "country_code"))) {
            return Http.error("The seller delivers this item only in " + Http.str(item, "itemCountry") + ".");
        }
        int qty = (int) r.num("itemQuantity");
        int stock = (int) Http.dbl(item, "itemQuantity");
        if (qty < 1) {
            return Http.error("Enter a quantity of at least 1.");
        }
        if (qty > stock) {
            return Http.error("Only " + stock + " left, reduce the quantity.");
        }
        String cur = Http.str(item, "itemCurrency");
        double unit = Http.dbl(item, "salePrice") > 0 ? Http.dbl(item, "salePrice") : Http.dbl(item, "itemPrice");
        double total = Http.round2(unit * qty + Http.dbl(item, "shippingRate"));
        double paid = Http.round2(Data.convert(total, cur, buyer.currency()));
        if (buyer.balance < paid) {
            return Http.error(Wallet.shortOf(buyer, paid));
        }
        String id = "ORD" + (nextOrder++);
        JsonObject order = item.deepCopy();
        order.addProperty("id", id);
        order.addProperty("orderID", id);
        order.addProperty("itemID", Http.str(item, "id"));
        order.addProperty("type", "order");
        order.addProperty("itemQuantity", String.valueOf(qty));
        order.addProperty("orderStatus", "submitted");
        order.addProperty("postedDate", String.valueOf(System.currentTimeMillis()));
        order.addProperty("totalPrice", Http.money(total));
        order.addProperty("totalBuyerPaid", Http.money(paid));
        order.addProperty("buyerCurrency", buyer.currency());
        order.addProperty("shippingMethod", r.s("shippingMethod"));
        order.addProperty("shippingCost", Http.str(item, "shippingRate"));
        order.addProperty("courier", r.s("courier"));
        order.addProperty("trackingNo", "");
        order.addProperty("shippingAddress", r.s("shippingAddress"));
        order.addProperty("fromBuyerID", buyer.phone());
        order.addProperty("fromBuyerUsername", Http.str(buyer.u, "username"));
        order.addProperty("fromBuyerEmail", Http.str(buyer.u, "email"));
        ORDERS.put(id, order);
        HELD.put(id, paid);
        item.addProperty("itemQuantity", String.valueOf(stock - qty));
        Wallet.debit(buyer, paid, "Order " + id + ": " + qty + " x " + Http.str(item, "itemTitle") + " (held until delivery)",
                seller.phone(), id, Wallet.PENDING);
        inbox(seller.phone(), buyer.phone(), "New Order " + id, Http.str(buyer.u, "username") + " ordered " + qty + " x "
                + Http.str(item, "itemTitle") + " for " + cur + " " + Http.money(total) + ". Ship to: " + r.s("shippingAddress"));
        JsonObject o = Accounts.userReply("Order " + id + " is placed; " + buyer.currency() + " " + Http.money(paid)
                + " is held from your wallet until delivery.", buyer);
        o.add("dataorder", Http.array(order.deepCopy()));
        return o;
    }

    private static JsonObject changeOrder(Http.Req r) {
        JsonObject order = ORDERS.get(r.s("id"));
        if (order == null) {
            return Http.error("Order " + r.s("id") + " is not found.");
        }
        String now = Http.str(order, "orderStatus");
        String next = "cancel".equals(r.s("orderStatus")) ? "cancelled" : r.s("orderStatus");
        boolean allowed = ("processed".equals(next) && "submitted".equals(now))
                || ("shipped".equals(next) && "processed".equals(now))
                || ("delivered".equals(next) && "shipped".equals(now))
                || ("cancelled".equals(next) && ("submitted".equals(now) || "processed".equals(now)));
        if (!allowed) {
            return Http.error("Order " + r.s("id") + " is " + now + ", it can not be " + next + ".");
        }
        if ("shipped".equals(next)) {
            if (r.s("trackingNo").isEmpty()) {
                return Http.error("Enter the tracking number of the shipment.");
            }
            order.addProperty("trackingNo", r.s("trackingNo"));
        }
        order.addProperty("orderStatus", next);
        Accounts.Account buyer = Accounts.byPhone(Http.str(order, "fromBuyerID"));
        Accounts.Account seller = Accounts.byPhone(Http.str(order, "fromUserID"));
        String id = Http.str(order, "orderID");
        double held = HELD.getOrDefault(id, 0.0);
        if ("delivered".equals(next) || "cancelled".equals(next)) {
            HELD.remove(id);
            for (JsonObject t : Wallet.TRANSACTIONS) {
                if (Http.str(t, "content_id").equals(id) && Wallet.PENDING.equals(Http.str(t, "paymentstatus"))) {
                    t.addProperty("paymentstatus", "delivered".equals(next) ? Wallet.DONE : Wallet.CANCELLED);
                }
            }
        }
        if ("delivered".equals(next) && seller != null && buyer != null) {
            double amount = Http.round2(Data.convert(held, buyer.currency(), seller.currency()));
            seller.balance = Http.round2(seller.balance + amount);
            Wallet.record(seller, amount, "Payment for order " + id + " from " + Http.str(buyer.u, "username"), buyer.phone(), id, Wallet.DONE);
        }
        if ("cancelled".equals(next)) {
            JsonObject item = ITEMS.get(Http.str(order, "itemID"));
            if (item != null) {
                item.addProperty("itemQuantity", String.valueOf((int) (Http.dbl(item, "itemQuantity") + Http.dbl(order, "itemQuantity"))));
            }
            if (buyer != null) {
                buyer.balance = Http.round2(buyer.balance + held);
                Wallet.record(buyer, held, "Refund of cancelled order " + id, Http.str(order, "fromUserID"), id, Wallet.DONE);
            }
        }
        if (buyer != null) {
            inbox(buyer.phone(), Http.str(order, "fromUserID"), "Order Update " + id, "Your order " + id + " of "
                    + Http.str(order, "itemTitle") + " is " + next + ("shipped".equals(next) ? ", tracking number " + r.s("trackingNo") : "") + ".");
        }
        JsonObject o = Http.ok("Order " + id + " is " + next + ".");
        o.add("dataorder", Http.array(order.deepCopy()));
        return o;
    }

    private static JsonObject getMarketHistory(Http.Req r) {
        String phone = Http.digits(r.s("id"));
        JsonArray data = new JsonArray();
        if ("listed".equals(r.s("type"))) {
            for (JsonObject item : ITEMS.values()) {
                if (Http.str(item, "fromUserID").equals(phone)) {
                    data.add(item.deepCopy());
                }
            }
        } else {
            String who = "purchased".equals(r.s("type")) ? "fromBuyerID" : "fromUserID";
            for (JsonObject order : ORDERS.values()) {
                if (Http.str(order, who).equals(phone)) {
                    data.add(order.deepCopy());
                }
            }
        }
        JsonObject o = Http.ok(data.size() + " entries");
        o.add("data", data);
        return o;
    }

    private static JsonObject getMarketsCount(Http.Req r) {
        String phone = Http.digits(r.s("id"));
        int[] n = new int[9];
        for (JsonObject item : ITEMS.values()) {
            if (Http.str(item, "fromUserID").equals(phone)) {
                n[2]++;
                n[3] += "approved".equals(Http.str(item, "status")) ? 1 : 0;
                n[4] += "rejected".equals(Http.str(item, "status")) ? 1 : 0;
            }
        }
        for (JsonObject order : ORDERS.values()) {
            String s = Http.str(order, "orderStatus");
            if (Http.str(order, "fromBuyerID").equals(phone)) {
                n[0]++;
                n[5] += "shipped".equals(s) ? 1 : 0;
                n[6] += "delivered".equals(s) ? 1 : 0;
            }
            if (Http.str(order, "fromUserID").equals(phone)) {
                n[1]++;
                n[7] += "shipped".equals(s) ? 1 : 0;
                n[8] += "delivered".equals(s) ? 1 : 0;
            }
        }
        JsonObject o = adverts(Http.ok("Market counts"));
        String[] keys = {"purchased", "order", "listed", "listedApp", "listedRej", "intransitPuchased", "deliveredPuchased",
                "intransitOrder", "deliveredOrder"};
        for (int i = 0; i < keys.length; i++) {
            o.addProperty(keys[i], n[i]);
        }
        o.addProperty("curtime", Http.nowSeconds());
        return o;
    }
}
