/*
 * Gson maps the reply's status, message and two lists onto this object, which is read through
 * getters only.
 */
package com.fenrilix.me4uchat.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrilix.me4uchat.model.AllUsers;
import com.fenrilix.me4uchat.model.OpenGroup;

import java.util.ArrayList;

/**
 * Gson model of the reply of getAllUsers, getAllMe4UUsers and getOpenGroups. The lists start as
 * null, meaning "not sent".
 */
public class AllUsersResponse {
    @SerializedName("status")
    @Expose
    private String status = "";
    @SerializedName("message")
    @Expose
    private String message = "";
    /**
     * Callers must null-check both lists before looping over them, unlike status and message,
     * which default to "".
     */
    @SerializedName("datas")
    @Expose
    private ArrayList<AllUsers> datas;
    @SerializedName("opengroups")
    @Expose
    private ArrayList<OpenGroup> opengroups;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<AllUsers> getDatas() {
        return datas;
    }

    public ArrayList<OpenGroup> getOpengroups() {
        return opengroups;
    }

}
