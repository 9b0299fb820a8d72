/*
 * Holds six text values from the server's JSON. Only Gson fills them, since there are no setters.
 * A key absent from the reply leaves its field at "", because the implicit no-argument constructor
 * runs the initializers.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one admin notification (the adminnotification list of a UserResponse). The JSON
 * names are the field names. Every field starts as "".
 */
public class AdminNotification {
    @SerializedName("title")
    @Expose
    private String title = "";
    @SerializedName("message")
    @Expose
    private String message = "";
    @SerializedName("image")
    @Expose
    private String image = "";
    @SerializedName("imagurl")
    @Expose
    private String imagurl = "";
    @SerializedName("subject")
    @Expose
    private String subject = "";
    @SerializedName("options")
    @Expose
    private String options = "";

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getImagurl() {
        return imagurl;
    }

    public String getSubject() {
        return subject;
    }

    public String getOptions() {
        return options;
    }

}
