/*
 * Gson maps the reply's status, message and item list onto this object, which is read through
 * getters only.
 */
package com.fenrilix.me4uchat.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrilix.me4uchat.model.MarketItem;

import java.util.ArrayList;

/**
 * Gson model of the reply of getMarkets, getMarketHistory and getMarketByCategory: a list of
 * items.
 */
public class MarketResponse {
    @SerializedName("status")
    @Expose
    private String status = "";
    @SerializedName("message")
    @Expose
    private String message = "";
    /**
     * Starts as an empty list, so looping over it needs no null check when the reply has no data
     * key.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<MarketItem> data = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<MarketItem> getData() {
        return data;
    }

}
