/*
 * Carries a campaign's text details, its time in two forms and the option value, moved between
 * Firebase and a local table through bean-style accessors. Fields absent from a snapshot keep
 * null, or 0 for serverTime. The four-argument constructor fills only id, title, message and time,
 * so everything else must come from setters.
 */
package com.fenrilix.me4uchat.model;

/**
 * A campaign or contribution group, as stored under users/<phone>/compaigns in Firebase and in the
 * opengroup table. Firebase maps it through the public no-argument constructor and the
 * getters/setters. Every field starts as null, serverTime as 0.
 */
public class Contribution {
    private String id;
    private String title;
    private String message;
    private String time;
    private String option;
    private String description;
    /**
     * imgurl and imageURL are separate fields; writing one does not touch the other.
     */
    private String imgurl;
    private String type;
    private String users;
    private String location;
    /**
     * amount is text; nothing here parses it, and a null amount reaches the caller unchanged.
     */
    private String amount;
    private String currency;
    private String imageURL;
    /**
     * A long, unlike the text time field. The two are never synced, so setting one leaves the
     * other unchanged, and an object from the four-argument constructor has 0 here.
     */
    private long serverTime;

    /**
     * Needed by Firebase to build the bean from a snapshot.
     */
    public Contribution() {
    }

    /**
     * The order DatabaseHandler reads an opengroup row in: opengroup_id, title, message,
     * serverTime (as text, kept in time).
     */
    public Contribution(String id, String title, String message, String time) {
        // description, amount, currency, the image fields and the rest stay null, so callers must
        // check for null before using them.
        this.id = id;
        this.title = title;
        this.message = message;
        this.time = time;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * The same value as getOption; DatabaseHandler reads the option column through this name.
     */
    public void setOptions(String options) {
        // Both this and setOption write option, so the last call wins; reading always goes through
        // getOption.
        this.option = options;
    }
}
