/*
 * Bundles an id, a name, a message with its sender, picture URLs, status strings, currency, token,
 * an online value and a numeric server time. Its eight constructors fill overlapping subsets of
 * these fields, so what an object carries depends on which constructor built it. Anything not
 * passed stays at its field default. A Bitmap can be attached and is held only in memory next to
 * the URL fields.
 */
package com.fenrilix.me4uchat.model;

import android.graphics.Bitmap;

public class MainChat {
    /**
     * id, name, sender, time, message, imgurl and token default to "". The other strings and
     * bitmap default to null, and serverTime to 0.
     */
    private String id="";
    private String name="";
    private String sender="";
    private String time="";
    String message="";
    /**
     * Nothing in this class derives the bitmap from imgurl or imageUrl; it is set only through
     * setBitmap.
     */
    private Bitmap bitmap=null;
    private String location;
    private String imgurl="", token="";
    private String winkstatus;
    private String audioUrl;
    private String imageUrl;
    private String statusMsg, connectstatus;
    private String currency;
    private String online;
    private long serverTime;

    public MainChat(){

    }

    public MainChat(String id) {
        this.id = id;
    }

    public MainChat(String name, String message) {
        this.name = name;
        this.message = message;
    }

    public MainChat(String name, String message,String winkstatus) {
        this.name = name;
        this.message=message;
        this.winkstatus=winkstatus;
    }

    /**
     * Stores json in the time field and msg as message. serverTime stays 0, so getTime on such an
     * object returns "0".
     */
    public MainChat(String id, String name, String json, String msg) {
        this.id=id;
        this.name=name;
        time=json;
        message=msg;
    }

    public MainChat(String name, String message, String img, String userLiveStatus, String connectStatus) {
        this.name = name;
        this.message=message;
        this.imgurl=img;
        this.statusMsg=userLiveStatus;
        this.connectstatus=connectStatus;
    }

    /**
     * The json argument is stored as sender, not as a time. currency stays null and serverTime
     * stays 0.
     */
    public MainChat(String name, String json, String msg, String img, String userLiveStatus, String connectStatus) {
        this.name = name;
        this.sender=json;
        this.message=msg;
        this.imgurl=img;
        this.statusMsg=userLiveStatus;
        this.connectstatus=connectStatus;
    }

    public MainChat(String name, String json, String msg, String img, String userLiveStatus, String connectStatus, String userCurrency) {
        this.name = name;
        this.sender=json;
        this.message=msg;
        this.imgurl=img;
        this.statusMsg=userLiveStatus;
        this.connectstatus=connectStatus;
        this.currency=userCurrency;
    }

    /**
     * The only constructor that sets serverTime; every other one leaves it at 0.
     */
    public MainChat(String name, String json, String msg, String img, String userLiveStatus, String connectStatus, String userCurrency, long time) {
        this.name = name;
        this.sender=json;
        this.message=msg;
        this.imgurl=img;
        this.statusMsg=userLiveStatus;
        this.connectstatus=connectStatus;
        this.currency=userCurrency;
        this.serverTime=time;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getSender() {
        return sender;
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

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getId()
    {
        return  id;
    }

        /**
         * Removes all whitespace, then characters such as . # $ / | and quotes, so "ab c.d"
         * becomes "abcd". Throws NullPointerException if id has been set to null.
         */
        public String getFormatedId(){return id.replaceAll("\\s", "").replaceAll("[|#$.?*<\\\":>+\\\\[\\\\]/']","");}

    public void setId(String id)
    {
        this.id = id;
    }

    public long getServerTime(){
        return serverTime;
    }

    public void setServerTime(long serverTime){
        this.serverTime = serverTime;
    }

    /**
     * Built from serverTime, not from the time field: a serverTime of 1500 gives "1500", and the
     * default 0 gives "0".
     */
    public String getTime() {
        return String.valueOf(serverTime);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getWinkstatus() {
        return winkstatus;
    }


    public void setWinkstatus(String winkstatus) {
        this.winkstatus = winkstatus;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getConnectstatus() {
        return connectstatus;
    }

    public void setConnectstatus(String connectstatus) {
        this.connectstatus = connectstatus;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}
