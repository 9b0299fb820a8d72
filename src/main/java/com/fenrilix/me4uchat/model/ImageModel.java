/*
 * Pairs a path or URL and a title with a drawable id and a selected flag. resImg and selected have
 * no setters, so only Gson changes them from 0 and false.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An image or file shown by ImageAdapter: a path or URL (image) with a title, or a picker entry
 * with a drawable (resImg). A list of these is sent to addMarketItem as "deletedImage" JSON, with
 * the names image and title.
 */
public class ImageModel {
    @SerializedName("image")
    @Expose
    private String image = "";
    @SerializedName("title")
    @Expose
    private String title = "";
    /**
     * Gson writes all four exposed fields, so output such as
     * {"image":"","title":"","resImg":0,"selected":false} carries resImg and selected too.
     */
    @SerializedName("resImg")
    @Expose
    private int resImg;
    @SerializedName("selected")
    @Expose
    private boolean selected;

    public ImageModel() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResImg() {
        return resImg;
    }

    public boolean isSelected() {
        return selected;
    }

}
