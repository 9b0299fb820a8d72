/*
 * Receives a store-listing reply from JSON through Gson: MarketItem entries under "data", Advert
 * entries under "advertdata", status and message text, a server time string and a set of integer
 * counters. Both lists start empty and every counter starts at 0, so when a key is absent the
 * getters return those defaults rather than null. The getters hand back the live list objects, so
 * a caller that adds to or clears them changes this response's contents.
 */
package com.fenrilix.me4uchat.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrilix.me4uchat.model.Advert;
import com.fenrilix.me4uchat.model.MarketItem;

import java.util.ArrayList;

public class StoreResponse {

    @Expose
    @SerializedName("data")
    private ArrayList<MarketItem>data = new ArrayList<>();

    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("status")
    private String status = "";

    /**
     * curtime is kept as the raw string the server sends; nothing here parses it.
     */
    @Expose
    @SerializedName("curtime")
    private String curtime = "";

    @Expose
    @SerializedName("purchased")
    private int purchased = 0;

    @Expose
    @SerializedName("order")
    private int order = 0;

    @Expose
    @SerializedName("listed")
    private int listed = 0;

    @Expose
    @SerializedName("listedApp")
    private int listedApp = 0;

    @Expose
    @SerializedName("listedRej")
    private int listedRej = 0;

    @Expose
    @SerializedName("intransitPuchased")
    private int intransitPuchased = 0;

    @Expose
    @SerializedName("deliveredPuchased")
    private int deliveredPuchased = 0;

    @Expose
    @SerializedName("intransitOrder")
    private int intransitOrder = 0;
    @Expose
    @SerializedName("deliveredOrder")
    private int deliveredOrder = 0;

    @Expose
    @SerializedName("advertdata")
    private ArrayList<Advert> advertdata = new ArrayList<>();

    public ArrayList<MarketItem> getData() {
        return data;
    }

    /**
     * Replaces the list reference rather than copying into it, so a list obtained from an earlier
     * getData call no longer reflects this response.
     */
    public void setData(ArrayList<MarketItem> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurtime() {
        return curtime;
    }

    public void setCurtime(String curtime) {
        this.curtime = curtime;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getListed() {
        return listed;
    }

    public void setListed(int listed) {
        this.listed = listed;
    }

    public int getListedApp() {
        return listedApp;
    }

    public void setListedApp(int listedApp) {
        this.listedApp = listedApp;
    }

    public int getListedRej() {
        return listedRej;
    }

    public void setListedRej(int listedRej) {
        this.listedRej = listedRej;
    }

    public int getIntransitPuchased() {
        return intransitPuchased;
    }

    public void setIntransitPuchased(int intransitPuchased) {
        this.intransitPuchased = intransitPuchased;
    }

    public int getDeliveredPuchased() {
        return deliveredPuchased;
    }

    public void setDeliveredPuchased(int deliveredPuchased) {
        this.deliveredPuchased = deliveredPuchased;
    }

    public int getIntransitOrder() {
        return intransitOrder;
    }

    public void setIntransitOrder(int intransitOrder) {
        this.intransitOrder = intransitOrder;
    }

    public int getDeliveredOrder() {
        return deliveredOrder;
    }

    public void setDeliveredOrder(int deliveredOrder) {
        this.deliveredOrder = deliveredOrder;
    }

    public ArrayList<Advert> getAdvertdata() {
        return advertdata;
    }

    public void setAdvertdata(ArrayList<Advert> advertdata) {
        this.advertdata = advertdata;
    }
}
