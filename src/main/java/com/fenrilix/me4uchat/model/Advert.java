/*
 * Holds one advert as read from or written to JSON by Gson: each field's @SerializedName fixes its
 * JSON key and @Expose keeps it in scope for a Gson that only handles annotated fields. Every
 * field starts as an empty string, and because a public no-arg constructor exists Gson builds
 * through it, so keys absent from the payload stay empty rather than null.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Advert {
    @SerializedName("id")
    @Expose
    private String id = "";

    @SerializedName("title")
    @Expose
    private String title = "";

    @SerializedName("message")
    @Expose
    private String message = "";

    @SerializedName("color")
    @Expose
    private String color = "";

    @SerializedName("adLogo")
    @Expose
    private String adLogo = "";

    @SerializedName("adImage")
    @Expose
    private String adImage = "";

    @SerializedName("adImage1")
    @Expose
    private String adImage1 = "";

    @SerializedName("adUrl")
    @Expose
    private String adUrl = "";

    @SerializedName("type")
    @Expose
    private String type = "";

    /**
     * Used by Gson when deserializing; it leaves every field at its empty-string default.
     */
    public Advert() {
    }

    /**
     * Sets only id and title; the other seven fields stay empty strings.
     */
    public Advert(String id,String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Arguments follow the field order except that adImage1 is skipped, so adUrl is the seventh
     * argument; adImage1 and type are left empty here and are filled by their setters or by Gson.
     */
    public Advert(String id,String title, String message, String color, String adLogo, String adImage,String adUrl) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.color = color;
        this.adLogo = adLogo;
        this.adImage = adImage;
        this.adUrl = adUrl;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public String getAdImage1() {
        return adImage1;
    }

    public void setAdImage1(String adImage1) {
        this.adImage1 = adImage1;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
