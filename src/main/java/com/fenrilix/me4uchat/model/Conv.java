/*
 * Twelve text fields with bean accessors and no logic, mapped to and from Firebase by name.
 * Nothing is checked or derived: every value stays null until a setter or the mapper fills it, so
 * readers must test for null.
 */
package com.fenrilix.me4uchat.model;

/**
 * A wink, as read from users/<phone>/winks in Firebase (written there as MainChat), also a row of
 * the winks table. Firebase maps it through the public no-argument constructor and the
 * getters/setters. Every field starts as null: a null wink means "not connected yet".
 */
public class Conv {
    private String id;
    private String name;
    private String username;
    private String imgurl;
    private String location;
    private String token;
    private String currency;
    /**
     * winkstatus and wink are two independent fields; setting one leaves the other as it was.
     */
    private String winkstatus;
    private String wink;
    private String message;
    /**
     * The same holds for online and onlinestatus.
     */
    private String online;
    private String onlinestatus;

    /**
     * Firebase builds objects through a public no-argument constructor; writing it out keeps one
     * in place even if another constructor is added.
     */
    public Conv() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * name and username are separate, and neither falls back to the other when null.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * currency is plain text with no check on its form.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getWinkstatus() {
        return winkstatus;
    }

    public void setWinkstatus(String winkstatus) {
        this.winkstatus = winkstatus;
    }

    public String getWink() {
        return wink;
    }

    public void setWink(String wink) {
        this.wink = wink;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

}
