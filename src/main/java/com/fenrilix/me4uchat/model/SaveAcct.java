/*
 * Plain holder for one saved account: its number, name and type, the bank's id, name and code, a
 * country and a currency. It also holds bookkeeping values such as who added it and when. All are
 * Strings, read and written through getters and setters with no checks.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A saved withdraw or bill account (the saveAccount table, and the savedbillAccount list of a
 * TransactionResponse). The JSON names are the field names. Every field starts as "".
 */
public class SaveAcct {
    /**
     * Gson builds the object through the no-argument constructor, so a key the JSON leaves out
     * keeps its "" default rather than null.
     */
    @SerializedName("id")
    @Expose
    private String id = "";
    @SerializedName("accountNumber")
    @Expose
    private String accountNumber = "";
    @SerializedName("accountName")
    @Expose
    private String accountName = "";
    @SerializedName("acctType")
    @Expose
    private String acctType = "";
    @SerializedName("bankID")
    @Expose
    private String bankID = "";
    @SerializedName("bankName")
    @Expose
    private String bankName = "";
    /**
     * destbankcode is a separate value from bankID; nothing here derives one from the other.
     */
    @SerializedName("destbankcode")
    @Expose
    private String destbankcode = "";
    @SerializedName("selectedCountry")
    @Expose
    private String selectedCountry = "";
    @SerializedName("message")
    @Expose
    private String message = "";
    @SerializedName("addedBy")
    @Expose
    private String addedBy = "";
    /**
     * The key is spelled choosenCurrency, so the annotation must keep that spelling for Gson to
     * fill the field.
     */
    @SerializedName("choosenCurrency")
    @Expose
    private String choosenCurrency = "";
    @SerializedName("createdTime")
    @Expose
    private String createdTime = "";
    /**
     * saveType is held as sent; nothing here checks it against a fixed set of values.
     */
    @SerializedName("saveType")
    @Expose
    private String saveType = "";

    public SaveAcct() {
    }

    /**
     * The order DatabaseHandler reads a saveAccount row in: id, accountNumber, accountName,
     * acctType.
     */
    public SaveAcct(String id, String accountNumber, String accountName, String acctType) {
        // The other nine fields keep their "" defaults, so a row read this way carries no bank,
        // country or currency.
        this.id = id;
        this.accountNumber = accountNumber;
        this.accountName = accountName;
        this.acctType = acctType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAcctType() {
        return acctType;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public String getBankID() {
        return bankID;
    }

    public void setBankID(String bankID) {
        this.bankID = bankID;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getDestbankcode() {
        return destbankcode;
    }

    public void setDestbankcode(String destbankcode) {
        this.destbankcode = destbankcode;
    }

    public String getSelectedCountry() {
        return selectedCountry;
    }

    public void setSelectedCountry(String selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public String getChoosenCurrency() {
        return choosenCurrency;
    }

    public void setChoosenCurrency(String choosenCurrency) {
        this.choosenCurrency = choosenCurrency;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getSaveType() {
        return saveType;
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

}
