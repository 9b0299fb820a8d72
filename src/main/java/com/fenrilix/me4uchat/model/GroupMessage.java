/*
 * Holds one group message as a mutable bean: text, sender, sender image, attachment and image
 * URLs, an id, request/connect maps and two time values. serverTime starts as the Firebase
 * server-timestamp placeholder, while serverTime1 is a string the caller supplies. getSender and
 * getFormatedId shape their results rather than returning the raw field.
 */
package com.fenrilix.me4uchat.model;

import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

public class GroupMessage {

    private String sender;
    private String chatmessage, messagefrom;
    /**
     * attachurl, id and imageUrl start as "", so their getters return "" until set; sender,
     * chatmessage and messagefrom start as null.
     */
    private String attachurl="";
    private String chatid;
    private String id = "";
    private String serverTime1;
    private String imageUrl = "";
    private String senderimgurl;
    private Map<String, String> requestHash = new HashMap<>();
    private Map<String, String> connectHash = new HashMap<>();

    private Map serverTime = ServerValue.TIMESTAMP;

    public GroupMessage()
    {
    }

    /**
     * The first argument, snder, becomes the message text, not the sender. sender stays null,
     * though getSender reports it as "".
     */
    public GroupMessage(String snder, String msgfrom, String servertime1)
    {
        chatmessage = snder;
        messagefrom= msgfrom;
        serverTime1 = servertime1;
    }

    public String getSenderimgurl() {
        return senderimgurl;
    }

    public void setSenderimgurl(String senderimgurl) {
        this.senderimgurl = senderimgurl;
    }

    /**
     * A null sender comes back as "", so callers can display or compare it without a null check;
     * any other value is returned unchanged.
     */
    public String getSender() {
        if(sender==null){
            return "";
        } else {
            return sender;
        }
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getAttachurl() {
        return attachurl;
    }

    public void setAttachurl(String attachurl) {
        this.attachurl = attachurl;
    }

    public Map<String, String> getRequestHash() {
        return requestHash;
    }

    public void setRequestHash(Map<String, String> request_hash) {
        this.requestHash = request_hash;
    }

    public Map<String, String> getConnectHash() {
        return connectHash;
    }

    public void setConnectHash(Map<String, String> connectHash) {
        this.connectHash = connectHash;
    }

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getServerTime1() {
        return serverTime1;
    }

    public void setServerTime1(String serverTime1) {
        this.serverTime1 = serverTime1;
    }

    public Map getServerTime() {
        return serverTime;
    }

    public void setServerTime(Map serverTime) {
        this.serverTime = serverTime;
    }


    public void setMessagefrom(String messagefrom) {
        this.messagefrom = messagefrom;
    }

    public void setChatmessage(String chatmessage) {
        this.chatmessage = chatmessage;
    }

    public String getMessagefrom() {
        return messagefrom;
    }

    public String getChatmessage() {
        return chatmessage;
    }


    public String getId()
    {
        return  id;
    }

    /**
     * Strips every whitespace character, then characters such as | # $ . ? * < " : > + / ' and
     * backslash. Example: "team 1.a#b" becomes "team1.a#b" after the first pass and "team1ab"
     * after the second. id must not be null, or replaceAll throws NullPointerException.
     */
    public String getFormatedId(){return id.replaceAll("\\s", "").replaceAll("[|#$.?*<\\\":>+\\\\[\\\\]/']","");}

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl()
    {
        return  imageUrl;
    }

}
