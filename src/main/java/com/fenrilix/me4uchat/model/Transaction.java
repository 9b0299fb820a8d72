/*
 * Plain holder for one entry, which may be a history record (content, payment status, time) or a
 * support message (name, e-mail, phone1, message, type). All fields are Strings with getters and
 * setters and no logic.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one history entry or support message (the data list of a TransactionResponse),
 * also a row of the transactions and supports tables. The JSON names are the field names. Every
 * field starts as "".
 */
public class Transaction {
    /**
     * A key missing from the JSON keeps the "" default, because Gson creates the object through
     * the no-argument constructor.
     */
    @SerializedName("id")
    @Expose
    private String id = "";
    /**
     * content_id is a field of its own, distinct from id; nothing here links the two.
     */
    @SerializedName("content_id")
    @Expose
    private String content_id = "";
    @SerializedName("content")
    @Expose
    private String content = "";
    /**
     * paymentstatus is kept as the raw String the server or table gives; nothing here parses it.
     */
    @SerializedName("paymentstatus")
    @Expose
    private String paymentstatus = "";
    @SerializedName("createdTime")
    @Expose
    private String createdTime = "";
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("email")
    @Expose
    private String email = "";
    @SerializedName("message")
    @Expose
    private String message = "";
    @SerializedName("phone1")
    @Expose
    private String phone1 = "";
    @SerializedName("type")
    @Expose
    private String type = "";

    public Transaction() {
    }

    /**
     * The order DatabaseHandler.getAllSupports reads a row in: content, createdTime,
     * paymentstatus.
     */
    public Transaction(String content, String createdTime, String paymentstatus) {
        // Only these three are set. id, content_id, name, email, message, phone1 and type keep "",
        // so a support row read this way has no sender details.
        this.content = content;
        this.createdTime = createdTime;
        this.paymentstatus = paymentstatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPaymentstatus() {
        return paymentstatus;
    }

    public void setPaymentstatus(String paymentstatus) {
        this.paymentstatus = paymentstatus;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
