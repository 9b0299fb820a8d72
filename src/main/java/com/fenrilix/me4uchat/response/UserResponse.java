/*
 * One wide reply type: Gson fills whichever keys a call's reply carries, and the rest keep their
 * defaults. Values are read through getters only.
 */
package com.fenrilix.me4uchat.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrilix.me4uchat.model.AdminNotification;
import com.fenrilix.me4uchat.model.Agent;
import com.fenrilix.me4uchat.model.MarketItem;
import com.fenrilix.me4uchat.model.User;

import java.util.ArrayList;

/**
 * Gson model of the reply of most user, money, agent and market calls. status and message start as
 * "" and the lists data and dataorder as empty lists. datauser, moneydatas, messageAfrica and
 * me4uAgent carry JSON text (a JSON string holding an object), which the screens parse again; they
 * and the adminnotification and me4uagentlist lists start as null, meaning "not sent".
 */
public class UserResponse {
    @SerializedName("status")
    @Expose
    private String status = "";
    @SerializedName("message")
    @Expose
    private String message = "";
    /**
     * data and dataorder start empty, so a caller can test isEmpty() or loop without a null check;
     * calling get(0) on an empty list still throws.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<User> data = new ArrayList<>();
    @SerializedName("dataorder")
    @Expose
    private ArrayList<MarketItem> dataorder = new ArrayList<>();
    /**
     * Each of these is held as one String, so Gson does not check the nested JSON; a malformed
     * value fails only when a caller parses it.
     */
    @SerializedName("datauser")
    @Expose
    private String datauser;
    @SerializedName("moneydatas")
    @Expose
    private String moneydatas;
    @SerializedName("messageAfrica")
    @Expose
    private String messageAfrica;
    @SerializedName("me4uAgent")
    @Expose
    private String me4uAgent;
    /**
     * These lists have no default, unlike data and dataorder, so callers loop over them only after
     * a null check.
     */
    @SerializedName("adminnotification")
    @Expose
    private ArrayList<AdminNotification> adminnotification;
    @SerializedName("me4uagentlist")
    @Expose
    private ArrayList<Agent> me4uagentlist;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<User> getData() {
        return data;
    }

    public ArrayList<MarketItem> getDataorder() {
        return dataorder;
    }

    public String getDatauser() {
        return datauser;
    }

    public String getMoneydatas() {
        return moneydatas;
    }

    public String getMessageAfrica() {
        return messageAfrica;
    }

    public String getMe4uAgent() {
        return me4uAgent;
    }

    public ArrayList<AdminNotification> getAdminnotification() {
        return adminnotification;
    }

    public ArrayList<Agent> getMe4uagentlist() {
        return me4uagentlist;
    }

}
