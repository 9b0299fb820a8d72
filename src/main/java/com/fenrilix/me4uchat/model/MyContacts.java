/*
 * Plain holder for one contact. It carries a name and a phone number, plus an image URL, a connect
 * value and a currency. Each is read and written through its own getter and setter, with no checks
 * or conversion.
 */
package com.fenrilix.me4uchat.model;

/**
 * A phone contact, or a row of the me4ucontact table. Every field starts as null; DatabaseHandler
 * leaves a null imgurl or currency out of its writes.
 */
public class MyContacts {
    private String id;
    private String name;
    private String phone;
    private String imgurl;
    private String connect;
    private String currency;

    public MyContacts() {
    }

    /**
     * Sets only name and phone; id, imgurl, connect and currency stay null until their setters
     * run.
     */
    public MyContacts(String name, String phone) {
        this.name = name;
        this.phone = phone;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
