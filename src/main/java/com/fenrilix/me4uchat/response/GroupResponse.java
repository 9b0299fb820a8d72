/*
 * Only the status string is read from the reply; it stays "" when the key is absent.
 */
package com.fenrilix.me4uchat.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply of the group calls (saveGroup, saveGroupImg, getSingleGroup).
 */
public class GroupResponse {
    @SerializedName("status")
    @Expose
    private String status = "";

    public String getStatus() {
        return status;
    }

}
