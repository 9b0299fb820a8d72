/*
 * Gson fills status, message and two lists from the reply; there are only getters.
 */
package com.fenrilix.me4uchat.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrilix.me4uchat.model.Advert;
import com.fenrilix.me4uchat.model.MarketData;

import java.util.ArrayList;

/**
 * Gson model of the reply of getMarketByCategory (GET) and getAllAdvert: items grouped by category
 * (MarketData: itemType, itemList, ad) and adverts.
 */
public class MarketsResponse {
    @SerializedName("status")
    @Expose
    private String status = "";
    @SerializedName("message")
    @Expose
    private String message = "";
    /**
     * Both lists start empty, so a reply without data or advertdata gives an empty list rather
     * than null, and callers can loop without a check.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<MarketData> data = new ArrayList<>();
    @SerializedName("advertdata")
    @Expose
    private ArrayList<Advert> advertdata = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<MarketData> getData() {
        return data;
    }

    public ArrayList<Advert> getAdvertdata() {
        return advertdata;
    }

}
