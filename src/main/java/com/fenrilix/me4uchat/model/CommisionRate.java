/*
 * Gson model for one rate record. Each field is filled from the JSON key named in its
 * @SerializedName, and all four fields carry @Expose, so they are kept even when Gson is built to
 * skip unexposed fields.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommisionRate {

    @Expose
    @SerializedName("id")
    String id = "";
    /**
     * Filled from the JSON key "s_key". If the key is missing, the field keeps its "" default,
     * because Gson creates the object through the no-argument constructor.
     */
    @Expose
    @SerializedName("s_key")
    String platform = "";
    @Expose
    @SerializedName("m_value")
    String commision_rate = "";

    @Expose
    @SerializedName("other_value")
    String other_rate= "";

    public CommisionRate() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCommision_rate() {
        return commision_rate;
    }

    public void setCommision_rate(String commision_rate) {
        this.commision_rate = commision_rate;
    }

    public String getOther_rate() {
        return other_rate;
    }

    public void setOther_rate(String other_rate) {
        this.other_rate = other_rate;
    }
}
