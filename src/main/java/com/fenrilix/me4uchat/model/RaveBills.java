/*
 * Gson model for one biller record. Each field is filled from the JSON key in its @SerializedName,
 * and all fifteen fields carry @Expose, so none is dropped when Gson skips unexposed fields. The
 * JSON keys come only from the annotations, not from the mostly capitalised field names, so
 * renaming a field leaves the mapping unchanged. Every value, including fee and amount, stays a
 * string, so callers must parse numbers themselves.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RaveBills {

    @Expose
    @SerializedName("id")
    private String Id = "";

    @Expose
    @SerializedName("biller_code")
    private String BillerCode = "";

    @Expose
    @SerializedName("name")
    private String Name = "";

    /**
     * Country, Fee, LabelName, CategoryName and ShortName start as null, while every other field
     * starts as "". A key missing from the JSON therefore leaves null here but "" elsewhere, since
     * Gson builds the object through the no-argument constructor and keeps these defaults.
     */
    @Expose
    @SerializedName("country")
    private String Country;

    @Expose
    @SerializedName("is_airtime")
    private  String IsAirtime = "";

    @Expose
    @SerializedName("biller_name")
    private String   BillerName = "";

    @Expose
    @SerializedName("item_code")
    private String    ItemCode = "";

    @Expose
    @SerializedName("fee")
    private String Fee;

    @Expose
    @SerializedName("commission_on_fee")
    private String CommissionOnFee = "";

    @Expose
    @SerializedName("label_name")
    private String LabelName;

    @Expose
    @SerializedName("amount")
    private String  Amount = "";

    /**
     * Unlike the snake_case keys, this key and CategoryName's must match "GroupName" and
     * "CategoryName" exactly, because Gson key matching is case-sensitive.
     */
    @Expose
    @SerializedName("GroupName")
    private String GroupName = "";

    @Expose
    @SerializedName("CategoryName")
    private String CategoryName;

    @Expose
    @SerializedName("short_name")
    private String ShortName;

    @Expose
    @SerializedName("default_commission")
    private String defaultCommission = "";

    public RaveBills() {

    }

    /**
     * Sets only the id, biller code, name and item code; every other field keeps its default, null
     * or "".
     */
    public RaveBills(String id, String billerCode, String name, String itemCode) {
        this.Id = id;
        this.BillerCode = billerCode;
        this.Name = name;
        this.ItemCode = itemCode;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBillerCode() {
        return BillerCode;
    }

    public void setBillerCode(String billerCode) {
        BillerCode = billerCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getIsAirtime() {
        return IsAirtime;
    }

    public void setIsAirtime(String isAirtime) {
        IsAirtime = isAirtime;
    }

    public String getBillerName() {
        return BillerName;
    }

    public void setBillerName(String billerName) {
        BillerName = billerName;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getFee() {
        return Fee;
    }

    public void setFee(String fee) {
        Fee = fee;
    }

    public String getCommissionOnFee() {
        return CommissionOnFee;
    }

    public void setCommissionOnFee(String commissionOnFee) {
        CommissionOnFee = commissionOnFee;
    }

    public String getLabelName() {
        return LabelName;
    }

    public void setLabelName(String labelName) {
        LabelName = labelName;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getDefaultCommission() {
        return defaultCommission;
    }

    public void setDefaultCommission(String defaultCommission) {
        this.defaultCommission = defaultCommission;
    }
}
