/*
 * Holds one chat entry as a mutable bean: message text, sender and recipient, location, several
 * media and document URLs, status strings, two string-to-string maps, a set of copy fields, and
 * audio playback state. Each constructor fills a different subset and leaves the rest at their
 * field defaults, so callers set the remaining properties through setters. Every property is
 * reached only through get/set pairs named by bean convention, which is how Firebase's object
 * mapping reads and writes them. serverTime starts as the database's server-timestamp placeholder,
 * so a write records the server's clock.
 */
package com.fenrilix.me4uchat.model;

import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

public class ChatMessage {

    /**
     * sender and imgurl start as empty strings, while the other string fields start as null until
     * set.
     */
    private String sender = "";
    private String chatmessage, messagefrom, messageto;
    private String location;
    private String imgurl = "";
    private String attachurl;
    private String chatid;
    private String statusMsg;

    private String connectstatus;
    private String uploadStatus;

    private String documentUri;

    private String winkstatus;

    private String audioUrl;
    private String imageUrl;
    private String serverTime1;
    /**
     * Both maps start empty rather than null. Their setters store the caller's map reference
     * itself, so later changes to that map show through the getter, and passing null replaces the
     * empty map with null.
     */
    private Map<String, String> requestHash = new HashMap<>();
    private Map<String, String> connectHash = new HashMap<>();

    /**
     * String forms kept beside requestHash and connectHash. Nothing here derives one from the
     * other, so each must be set separately.
     */
    private String stringConnectHash;
    private String stringRequestHash;

    private String imageloadUrl, senderCurrency, fromCurrency;

    /**
     * Separate copy fields: setting chatmessage or chatid does not change copyChatMessage or
     * copyChatID, and the reverse.
     */
    private String copyChatID, copySender, copyChatMessage, copyChatImage, copyTimeChat, copyChatFrom, copyChatTo, chatCopyAction;

    private String Uri;
    private String fileName;
    /**
     * Package-private, unlike the other fields; exposed as the bean property "playing" through
     * isPlaying() and setPlaying().
     */
    boolean isPlaying = false;

    /**
     * Raw Map set to ServerValue.TIMESTAMP, a placeholder that the Firebase Realtime Database
     * replaces with its own time in milliseconds when the object is written. serverTime1 is an
     * unrelated string the caller supplies.
     */
    private Map serverTime = ServerValue.TIMESTAMP;

    public String getDocumentUri() {
        return documentUri;
    }

    public void setDocumentUri(String documentUri) {
        this.documentUri = documentUri;
    }

    /**
     * Firebase's mapping needs this public no-argument constructor to create the object before it
     * fills properties through setters; all fields keep their defaults.
     */
    public ChatMessage() {
    }

    /**
     * Sets only uploadStatus. Text, sender and recipient fields stay at their defaults, null or
     * "".
     */
    public ChatMessage(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * The first argument, snder, becomes the message text (chatmessage), not sender, which keeps
     * its "" default. Example: new ChatMessage("hi", "a", "b", "123") gives getChatmessage() "hi"
     * and getSender() "".
     */
    public ChatMessage(String snder, String msgfrom, String msgto, String servertime1) {
        chatmessage = snder;
        messagefrom = msgfrom;
        messageto = msgto;
        serverTime1 = servertime1;
    }

    /**
     * Fills only Uri, fileName and isPlaying. Every other field keeps its default, so chatmessage
     * and the from/to fields are null.
     */
    public ChatMessage(String s, String fileName, boolean isPlaying) {
        this.Uri = s;
        this.fileName = fileName;
        this.isPlaying = isPlaying;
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

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getAttachurl() {
        return attachurl;
    }

    public void setAttachurl(String attachurl) {
        this.attachurl = attachurl;
    }

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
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


    public String getServerTime1() {
        return serverTime1;
    }

    public void setServerTime1(String serverTime1) {
        this.serverTime1 = serverTime1;
    }

    /**
     * Returns the placeholder map until setServerTime replaces it; both accessors use the raw Map
     * type.
     */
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

    public void setMessageto(String messageto) {
        this.messageto = messageto;
    }

    public String getMessagefrom() {
        return messagefrom;
    }

    public String getChatmessage() {
        return chatmessage;
    }


    public String getMessageto() {
        return messageto;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The field is spelled Uri, but the bean property name comes from getUri/setUri, so it maps as
     * "uri".
     */
    public String getUri() {
        return Uri;
    }

    public void setUri(String s) {
        this.Uri = s;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String upLoadStatus) {
        this.uploadStatus = upLoadStatus;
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

    public String getSenderCurrency() {
        return senderCurrency;
    }

    public void setSenderCurrency(String senderCurrency) {
        this.senderCurrency = senderCurrency;
    }

    public String getFromCurrency() {
        return fromCurrency;
    }

    public void setFromCurrency(String fromCurrency) {
        this.fromCurrency = fromCurrency;
    }

    public String getStringConnectHash() {
        return stringConnectHash;
    }

    public void setStringConnectHash(String stringConnectHash) {
        this.stringConnectHash = stringConnectHash;
    }

    public String getStringRequestHash() {
        return stringRequestHash;
    }

    public void setStringRequestHash(String stringRequestHash) {
        this.stringRequestHash = stringRequestHash;
    }

    public String getChatCopyAction() {
        return chatCopyAction;
    }

    public void setChatCopyAction(String chatCopyAction) {
        this.chatCopyAction = chatCopyAction;
    }

    public String getCopyChatID() {
        return copyChatID;
    }

    public void setCopyChatID(String copyChatID) {
        this.copyChatID = copyChatID;
    }

    public String getCopySender() {
        return copySender;
    }

    public void setCopySender(String copySender) {
        this.copySender = copySender;
    }

    public String getCopyChatMessage() {
        return copyChatMessage;
    }

    public void setCopyChatMessage(String copyChatMessage) {
        this.copyChatMessage = copyChatMessage;
    }

    public String getCopyChatImage() {
        return copyChatImage;
    }

    public void setCopyChatImage(String copyChatImage) {
        this.copyChatImage = copyChatImage;
    }

    public String getCopyTimeChat() {
        return copyTimeChat;
    }

    public void setCopyTimeChat(String copyTimeChat) {
        this.copyTimeChat = copyTimeChat;
    }

    public String getCopyChatFrom() {
        return copyChatFrom;
    }

    public void setCopyChatFrom(String copyChatFrom) {
        this.copyChatFrom = copyChatFrom;
    }

    public String getCopyChatTo() {
        return copyChatTo;
    }

    public void setCopyChatTo(String copyChatTo) {
        this.copyChatTo = copyChatTo;
    }

    public String getImageloadUrl() {
        return imageloadUrl;
    }

    public void setImageloadUrl(String imageloadUrl) {
        this.imageloadUrl = imageloadUrl;
    }
}
