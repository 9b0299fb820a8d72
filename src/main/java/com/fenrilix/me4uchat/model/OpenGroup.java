/*
 * Plain holder for one group's values, each a String read and written through its own getter and
 * setter with no logic. Gson fills it from the server's JSON, and a key missing from the reply
 * leaves its field null.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A group as listed on the Finance tab (the opengroup table, and the opengroups list of
 * getOpenGroups). The JSON names are the field names. Every field starts as null. Firebase also
 * maps it (ViewImageActivity reads one) through the public no-argument constructor and the
 * getters/setters.
 */
public class OpenGroup {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("option")
    @Expose
    private String option;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("imgurl")
    @Expose
    private String imgurl;
    /**
     * Separate from imgurl and stored under its own JSON key; setting one never changes the other.
     */
    @SerializedName("imageURL")
    @Expose
    private String imageURL;
    @SerializedName("createdTime")
    @Expose
    private String createdTime;
    @SerializedName("loadchoice")
    @Expose
    private String loadchoice;

    public OpenGroup() {
    }

    /**
     * Fills only id and title; every other field stays null until it is set.
     */
    public OpenGroup(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLoadchoice() {
        return loadchoice;
    }

    public void setLoadchoice(String loadchoice) {
        this.loadchoice = loadchoice;
    }

    /**
     * The same value as getOption; DatabaseHandler writes the option column through this name.
     */
    public String getOptions() {
        return option;
    }
}
