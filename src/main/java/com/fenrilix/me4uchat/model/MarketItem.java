/*
 * Holds one market listing or order as 53 String fields, filled three ways: Gson through the
 * no-argument constructor, the JSONObject constructor copying each key by hand, or the
 * three-argument constructor for stored rows. Gson and the JSONObject path read the same keys, so
 * a new field needs both a @SerializedName and its own optString line, or JSONObject input leaves
 * it "". Listing and order fields share one class, and nothing derives one from another. equals
 * and hashCode are not overridden, so two objects with the same id stay distinct in list lookups.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Gson model of one market listing or order (the data lists of MarketResponse and StoreResponse,
 * dataorder of UserResponse, itemList of MarketData), also a row of the markets and orders tables.
 * The JSON names are the field names, the same keys addMarketItem and orderItem send. Every field
 * starts as "".
 */
public class MarketItem {
    /**
     * Every field defaults to "", so a getter returns null only if a setter was given null. Gson
     * leaves null fields out when writing JSON by default, so such a field drops its key from the
     * output.
     */
    @SerializedName("id")
    @Expose
    private String id = "";
    @SerializedName("category")
    @Expose
    private String category = "";
    @SerializedName("colour")
    @Expose
    private String colour = "";
    @SerializedName("courierUse")
    @Expose
    private String courierUse = "";
    @SerializedName("deliveryMethod")
    @Expose
    private String deliveryMethod = "";
    @SerializedName("fromUserEmail")
    @Expose
    private String fromUserEmail = "";
    /**
     * The fromUser fields and the fromBuyer fields further down are separate groups; filling one
     * leaves the other at "".
     */
    @SerializedName("fromUserID")
    @Expose
    private String fromUserID = "";
    @SerializedName("fromUserPhotoUrl")
    @Expose
    private String fromUserPhotoUrl = "";
    @SerializedName("fromUserUsername")
    @Expose
    private String fromUserUsername = "";
    /**
     * City, state, country and location are four separate text values; none is built from the
     * others.
     */
    @SerializedName("itemCity")
    @Expose
    private String itemCity = "";
    @SerializedName("itemCountry")
    @Expose
    private String itemCountry = "";
    @SerializedName("itemDescription")
    @Expose
    private String itemDescription = "";
    @SerializedName("itemLocation")
    @Expose
    private String itemLocation = "";
    /**
     * This price and the later salePrice, shippingRate, taxRate, shippingCost, totalPrice and
     * totalBuyerPaid are all text, and this class does no arithmetic on them. A caller that parses
     * an unset "" with Double.parseDouble gets NumberFormatException, while "2500" parses to
     * 2500.0.
     */
    @SerializedName("itemPrice")
    @Expose
    private String itemPrice = "";
    /**
     * Quantity is text too; Integer.parseInt("") throws, so an unset quantity must be checked
     * before parsing.
     */
    @SerializedName("itemQuantity")
    @Expose
    private String itemQuantity = "";
    @SerializedName("itemSKU")
    @Expose
    private String itemSKU = "";
    @SerializedName("itemSize")
    @Expose
    private String itemSize = "";
    @SerializedName("itemState")
    @Expose
    private String itemState = "";
    @SerializedName("itemTitle")
    @Expose
    private String itemTitle = "";
    @SerializedName("itemType")
    @Expose
    private String itemType = "";
    @SerializedName("itemWeight")
    @Expose
    private String itemWeight = "";
    /**
     * maker and model are free text, not checked against any list.
     */
    @SerializedName("maker")
    @Expose
    private String maker = "";
    @SerializedName("model")
    @Expose
    private String model = "";
    /**
     * The three dates are stored as received, with no parsing or format check.
     */
    @SerializedName("postedDate")
    @Expose
    private String postedDate = "";
    @SerializedName("saleBDate")
    @Expose
    private String saleBDate = "";
    @SerializedName("saleEDate")
    @Expose
    private String saleEDate = "";
    @SerializedName("salePrice")
    @Expose
    private String salePrice = "";
    @SerializedName("shippingRate")
    @Expose
    private String shippingRate = "";
    @SerializedName("taxRate")
    @Expose
    private String taxRate = "";
    /**
     * status and the later orderStatus are distinct fields with no link between them.
     */
    @SerializedName("status")
    @Expose
    private String status = "";
    /**
     * itemCurrency and buyerCurrency are kept apart, and nothing converts between them.
     */
    @SerializedName("itemCurrency")
    @Expose
    private String itemCurrency = "";
    @SerializedName("itemImage")
    @Expose
    private String itemImage = "";
    /**
     * itemImage1 to itemImage4 have setters while itemImage does not, so the extra images can be
     * swapped after construction but the first one cannot.
     */
    @SerializedName("itemImage1")
    @Expose
    private String itemImage1 = "";
    @SerializedName("itemImage2")
    @Expose
    private String itemImage2 = "";
    @SerializedName("itemImage3")
    @Expose
    private String itemImage3 = "";
    @SerializedName("itemImage4")
    @Expose
    private String itemImage4 = "";
    /**
     * The underscore is part of the JSON key ref_id, and the key is matched exactly.
     */
    @SerializedName("ref_id")
    @Expose
    private String ref_id = "";
    @SerializedName("marketUrl")
    @Expose
    private String marketUrl = "";
    /**
     * type is separate from itemType; each has its own key.
     */
    @SerializedName("type")
    @Expose
    private String type = "";
    @SerializedName("itemID")
    @Expose
    private String itemID = "";
    /**
     * shippingMethod is separate from deliveryMethod, and courier from courierUse; each pair is
     * read from different keys.
     */
    @SerializedName("shippingMethod")
    @Expose
    private String shippingMethod = "";
    @SerializedName("shippingCost")
    @Expose
    private String shippingCost = "";
    @SerializedName("courier")
    @Expose
    private String courier = "";
    @SerializedName("trackingNo")
    @Expose
    private String trackingNo = "";
    @SerializedName("orderStatus")
    @Expose
    private String orderStatus = "";
    @SerializedName("totalPrice")
    @Expose
    private String totalPrice = "";
    @SerializedName("shippingAddress")
    @Expose
    private String shippingAddress = "";
    @SerializedName("fromBuyerID")
    @Expose
    private String fromBuyerID = "";
    @SerializedName("fromBuyerUsername")
    @Expose
    private String fromBuyerUsername = "";
    @SerializedName("fromBuyerEmail")
    @Expose
    private String fromBuyerEmail = "";
    @SerializedName("totalBuyerPaid")
    @Expose
    private String totalBuyerPaid = "";
    @SerializedName("orderID")
    @Expose
    private String orderID = "";
    @SerializedName("buyerCurrency")
    @Expose
    private String buyerCurrency = "";

    /**
     * Gson calls this constructor so the "" initializers run before the reply is copied in; keys
     * absent from the reply therefore read as "" rather than null.
     */
    public MarketItem() {
    }

    /**
     * The order DatabaseHandler reads a markets or orders row in: itemTitle, itemPrice, itemImage.
     */
    public MarketItem(String itemTitle, String itemPrice, String itemImage) {
        // Only the title, price and first image are set; every other field, including itemImage1
        // to itemImage4 and all order fields, stays "". All three parameters are String, so
        // passing them in another order compiles and silently mixes up the values.
        this.itemTitle = itemTitle;
        this.itemPrice = itemPrice;
        this.itemImage = itemImage;
    }

    /**
     * Reads an item from its JSON form (the same names Gson uses). A missing key keeps "".
     */
    public MarketItem(JSONObject object) {
        // Each fallback is the field's current value, which is already "" because initializers run
        // before a constructor body. optString also turns a JSON number or boolean into text, so
        // an itemPrice of 2500 becomes "2500". Keys are matched exactly, so a key spelled
        // "ItemPrice" is ignored and the field stays "".
        id = object.optString("id", id);
        category = object.optString("category", category);
        colour = object.optString("colour", colour);
        courierUse = object.optString("courierUse", courierUse);
        deliveryMethod = object.optString("deliveryMethod", deliveryMethod);
        fromUserEmail = object.optString("fromUserEmail", fromUserEmail);
        fromUserID = object.optString("fromUserID", fromUserID);
        fromUserPhotoUrl = object.optString("fromUserPhotoUrl", fromUserPhotoUrl);
        fromUserUsername = object.optString("fromUserUsername", fromUserUsername);
        itemCity = object.optString("itemCity", itemCity);
        itemCountry = object.optString("itemCountry", itemCountry);
        itemDescription = object.optString("itemDescription", itemDescription);
        itemLocation = object.optString("itemLocation", itemLocation);
        // Prices stay as text; no rounding or parsing happens here.
        itemPrice = object.optString("itemPrice", itemPrice);
        itemQuantity = object.optString("itemQuantity", itemQuantity);
        itemSKU = object.optString("itemSKU", itemSKU);
        itemSize = object.optString("itemSize", itemSize);
        itemState = object.optString("itemState", itemState);
        itemTitle = object.optString("itemTitle", itemTitle);
        itemType = object.optString("itemType", itemType);
        itemWeight = object.optString("itemWeight", itemWeight);
        maker = object.optString("maker", maker);
        model = object.optString("model", model);
        postedDate = object.optString("postedDate", postedDate);
        saleBDate = object.optString("saleBDate", saleBDate);
        saleEDate = object.optString("saleEDate", saleEDate);
        salePrice = object.optString("salePrice", salePrice);
        shippingRate = object.optString("shippingRate", shippingRate);
        taxRate = object.optString("taxRate", taxRate);
        status = object.optString("status", status);
        itemCurrency = object.optString("itemCurrency", itemCurrency);
        // The five image keys are read separately; a reply with only itemImage leaves itemImage1
        // to itemImage4 as "".
        itemImage = object.optString("itemImage", itemImage);
        itemImage1 = object.optString("itemImage1", itemImage1);
        itemImage2 = object.optString("itemImage2", itemImage2);
        itemImage3 = object.optString("itemImage3", itemImage3);
        itemImage4 = object.optString("itemImage4", itemImage4);
        ref_id = object.optString("ref_id", ref_id);
        marketUrl = object.optString("marketUrl", marketUrl);
        type = object.optString("type", type);
        // itemID, id, orderID and ref_id come from four distinct keys and never fill in for each
        // other.
        itemID = object.optString("itemID", itemID);
        shippingMethod = object.optString("shippingMethod", shippingMethod);
        shippingCost = object.optString("shippingCost", shippingCost);
        courier = object.optString("courier", courier);
        trackingNo = object.optString("trackingNo", trackingNo);
        orderStatus = object.optString("orderStatus", orderStatus);
        totalPrice = object.optString("totalPrice", totalPrice);
        shippingAddress = object.optString("shippingAddress", shippingAddress);
        // The buyer keys are read on their own; input without them keeps "" for these fields.
        fromBuyerID = object.optString("fromBuyerID", fromBuyerID);
        fromBuyerUsername = object.optString("fromBuyerUsername", fromBuyerUsername);
        fromBuyerEmail = object.optString("fromBuyerEmail", fromBuyerEmail);
        totalBuyerPaid = object.optString("totalBuyerPaid", totalBuyerPaid);
        orderID = object.optString("orderID", orderID);
        // buyerCurrency is the last key read. The lines follow the field order, but each is
        // independent, so their order does not change the result.
        buyerCurrency = object.optString("buyerCurrency", buyerCurrency);
    }

    /**
     * Returns the value of the id key; it is "" for objects from the three-argument constructor.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getCourierUse() {
        return courierUse;
    }

    public void setCourierUse(String courierUse) {
        this.courierUse = courierUse;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public String getFromUserEmail() {
        return fromUserEmail;
    }

    public void setFromUserEmail(String fromUserEmail) {
        this.fromUserEmail = fromUserEmail;
    }

    /**
     * The value read from the fromUserID key; it stays "" unless Gson, the JSONObject path or the
     * setter filled it.
     */
    public String getFromUserID() {
        return fromUserID;
    }

    public void setFromUserID(String fromUserID) {
        this.fromUserID = fromUserID;
    }

    public String getFromUserPhotoUrl() {
        return fromUserPhotoUrl;
    }

    /**
     * Stored as given; nothing here checks that it points to an image.
     */
    public void setFromUserPhotoUrl(String fromUserPhotoUrl) {
        this.fromUserPhotoUrl = fromUserPhotoUrl;
    }

    public String getFromUserUsername() {
        return fromUserUsername;
    }

    public void setFromUserUsername(String fromUserUsername) {
        this.fromUserUsername = fromUserUsername;
    }

    public String getItemCity() {
        return itemCity;
    }

    public void setItemCity(String itemCity) {
        this.itemCity = itemCity;
    }

    public String getItemCountry() {
        return itemCountry;
    }

    public void setItemCountry(String itemCountry) {
        this.itemCountry = itemCountry;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getItemLocation() {
        return itemLocation;
    }

    public void setItemLocation(String itemLocation) {
        this.itemLocation = itemLocation;
    }

    /**
     * itemPrice, itemTitle and itemImage have no setters, so after construction only Gson changes
     * them.
     */
    public String getItemPrice() {
        return itemPrice;
    }

    public String getItemQuantity() {
        return itemQuantity;
    }

    /**
     * Any text is accepted, such as "" or "two"; callers parsing it must handle
     * NumberFormatException.
     */
    public void setItemQuantity(String itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getItemSKU() {
        return itemSKU;
    }

    public void setItemSKU(String itemSKU) {
        this.itemSKU = itemSKU;
    }

    public String getItemSize() {
        return itemSize;
    }

    public void setItemSize(String itemSize) {
        this.itemSize = itemSize;
    }

    public String getItemState() {
        return itemState;
    }

    public void setItemState(String itemState) {
        this.itemState = itemState;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemWeight() {
        return itemWeight;
    }

    public void setItemWeight(String itemWeight) {
        this.itemWeight = itemWeight;
    }

    public String getMaker() {
        return maker;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    public String getSaleBDate() {
        return saleBDate;
    }

    public void setSaleBDate(String saleBDate) {
        this.saleBDate = saleBDate;
    }

    public String getSaleEDate() {
        return saleEDate;
    }

    public void setSaleEDate(String saleEDate) {
        this.saleEDate = saleEDate;
    }

    /**
     * salePrice does not replace itemPrice; both are kept side by side.
     */
    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getShippingRate() {
        return shippingRate;
    }

    public void setShippingRate(String shippingRate) {
        this.shippingRate = shippingRate;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Setters store whatever they get, including null, with no check.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getItemCurrency() {
        return itemCurrency;
    }

    /**
     * Changing this does not convert any price fields.
     */
    public void setItemCurrency(String itemCurrency) {
        this.itemCurrency = itemCurrency;
    }

    /**
     * itemImage is the only image filled by the three-argument constructor.
     */
    public String getItemImage() {
        return itemImage;
    }

    public String getItemImage1() {
        return itemImage1;
    }

    public void setItemImage1(String itemImage1) {
        this.itemImage1 = itemImage1;
    }

    public String getItemImage2() {
        return itemImage2;
    }

    public void setItemImage2(String itemImage2) {
        this.itemImage2 = itemImage2;
    }

    public String getItemImage3() {
        return itemImage3;
    }

    public void setItemImage3(String itemImage3) {
        this.itemImage3 = itemImage3;
    }

    public String getItemImage4() {
        return itemImage4;
    }

    public void setItemImage4(String itemImage4) {
        this.itemImage4 = itemImage4;
    }

    public String getRef_id() {
        return ref_id;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    /**
     * Stored as given; nothing here checks that it is a valid URL.
     */
    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the value of the itemID key, not id.
     */
    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public String getShippingCost() {
        return shippingCost;
    }

    public void setShippingCost(String shippingCost) {
        this.shippingCost = shippingCost;
    }

    public String getCourier() {
        return courier;
    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    /**
     * Text, so a value such as "00123" keeps its leading zeros.
     */
    public String getTrackingNo() {
        return trackingNo;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Does not touch status.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Not computed from itemPrice, shippingCost or taxRate; it holds only what was stored.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * One text value; no street or city parts are split out, unlike the item location fields.
     */
    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getFromBuyerID() {
        return fromBuyerID;
    }

    public void setFromBuyerID(String fromBuyerID) {
        this.fromBuyerID = fromBuyerID;
    }

    public String getFromBuyerUsername() {
        return fromBuyerUsername;
    }

    public void setFromBuyerUsername(String fromBuyerUsername) {
        this.fromBuyerUsername = fromBuyerUsername;
    }

    public String getFromBuyerEmail() {
        return fromBuyerEmail;
    }

    public void setFromBuyerEmail(String fromBuyerEmail) {
        this.fromBuyerEmail = fromBuyerEmail;
    }

    /**
     * Independent of totalPrice; the two can differ, and nothing compares them.
     */
    public String getTotalBuyerPaid() {
        return totalBuyerPaid;
    }

    public void setTotalBuyerPaid(String totalBuyerPaid) {
        this.totalBuyerPaid = totalBuyerPaid;
    }

    /**
     * orderID is its own key and stays "" on listings that carry none.
     */
    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * Returns the buyer currency, which may differ from getItemCurrency; no conversion happens
     * here.
     */
    public String getBuyerCurrency() {
        return buyerCurrency;
    }

    public void setBuyerCurrency(String buyerCurrency) {
        this.buyerCurrency = buyerCurrency;
    }

}
