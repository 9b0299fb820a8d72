/*
 * Three text values that only Gson fills, since there are no setters; keys missing from the reply
 * leave "" in place.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one Paystack bank (an entry of bankdata in a getBankName reply). The JSON names are
 * Paystack's: id, name, code. Every field starts as "".
 */
public class BankNamePaystk {
    /**
     * A String, so Gson reads a JSON number such as 3 as "3".
     */
    @SerializedName("id")
    @Expose
    private String id = "";
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("code")
    @Expose
    private String code = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

}
