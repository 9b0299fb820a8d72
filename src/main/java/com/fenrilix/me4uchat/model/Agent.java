/*
 * Holds an agent's registration and verification record as Gson maps it to and from JSON, one
 * String per key named in each @SerializedName. Every field, annotated or not, starts as an empty
 * string, and the public no-arg constructor lets Gson keep that default for any key missing from
 * the payload. Nothing is parsed or checked here: values such as verified, dob, idexpire and
 * created_time are held exactly as text, so any conversion or validation is left to callers. Two
 * fields, savetype and agentimage, carry no Gson annotations, unlike the rest.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Agent {
    @SerializedName("type")
    @Expose
    private String type = "";
    @SerializedName("agentname")
    @Expose
    private String agentname = "";
    @SerializedName("agentid")
    @Expose
    private String agentid = "";
    /**
     * The JSON key is country_code while the field and its accessors use countryCode; renaming the
     * field is harmless but changing the annotation breaks the mapping.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode = "";
    /**
     * Same split between the JSON key user_id and the Java name userId.
     */
    @SerializedName("user_id")
    @Expose
    private String userId = "";
    @SerializedName("currency")
    @Expose
    private String currency = "";
    /**
     * Kept as the server's raw string; no boolean or enum conversion happens here, so callers must
     * compare the text themselves.
     */
    @SerializedName("verified")
    @Expose
    private String verified = "";
    @SerializedName("fname")
    @Expose
    private String fname = "";
    @SerializedName("lname")
    @Expose
    private String lname = "";
    @SerializedName("agentemail")
    @Expose
    private String agentemail = "";
    @SerializedName("agentaddress")
    @Expose
    private String agentaddress = "";
    @SerializedName("agentcity")
    @Expose
    private String agentcity = "";
    @SerializedName("agentstate")
    @Expose
    private String agentstate = "";
    @SerializedName("agentzip")
    @Expose
    private String agentzip = "";
    /**
     * document1 to document3 and iddocument are plain strings; this class attaches no meaning to
     * their contents or format.
     */
    @SerializedName("document1")
    @Expose
    private String document1 = "";
    @SerializedName("document2")
    @Expose
    private String document2 = "";
    @SerializedName("document3")
    @Expose
    private String document3 = "";
    @SerializedName("servermessage")
    @Expose
    private String servermessage = "";
    @SerializedName("iddocument")
    @Expose
    private String iddocument = "";
    /**
     * idexpire and dob are stored as unparsed text, so their date format is whatever the JSON
     * carries.
     */
    @SerializedName("idexpire")
    @Expose
    private String idexpire = "";
    @SerializedName("dob")
    @Expose
    private String dob = "";

    @SerializedName("agentphone")
    @Expose
    private String agentphone = "";
    /**
     * agentCPname, agentCEmail and agentCPhone map to keys with the same mixed-case spelling, so
     * the annotations must match the server's casing exactly.
     */
    @SerializedName("agentCPname")
    @Expose
    private String agentCPname = "";
    @SerializedName("agentCEmail")
    @Expose
    private String agentCEmail = "";
    @SerializedName("agentCPhone")
    @Expose
    private String agentCPhone = "";

    /**
     * Unlike the other keys, this one keeps its snake_case name in Java too, which is why its
     * accessors are getCreated_time and setCreated_time.
     */
    @SerializedName("created_time")
    @Expose
    private String created_time = "";

    private String savetype ="";
    private String agentimage="";

    /**
     * Gson instantiates through this constructor, so every field keeps its empty-string default
     * until a matching key is read.
     */
    public Agent() {
    }

    /**
     * The argument order is type, agentid, agentname, which differs from the field order above;
     * since all three are Strings, a swapped call still compiles and silently mixes id and name.
     */
    public Agent(String type, String agentid, String agentname) {
        this.type = type;
        this.agentid = agentid;
        this.agentname = agentname;
    }

    public String getSavetype() {
        return savetype;
    }

    public void setSavetype(String savetype) {
        this.savetype = savetype;
    }

    public String getAgentimage() {
        return agentimage;
    }

    public void setAgentimage(String agentimage) {
        this.agentimage = agentimage;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAgentname() {
        return agentname;
    }

    public void setAgentname(String agentname) {
        this.agentname = agentname;
    }

    /**
     * Accessors pass values through unchanged; a setter given null stores null, replacing the
     * empty-string default.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getAgentemail() {
        return agentemail;
    }

    public void setAgentemail(String agentemail) {
        this.agentemail = agentemail;
    }

    public String getAgentaddress() {
        return agentaddress;
    }

    public void setAgentaddress(String agentaddress) {
        this.agentaddress = agentaddress;
    }

    public String getAgentcity() {
        return agentcity;
    }

    public void setAgentcity(String agentcity) {
        this.agentcity = agentcity;
    }

    public String getAgentstate() {
        return agentstate;
    }

    public void setAgentstate(String agentstate) {
        this.agentstate = agentstate;
    }

    public String getAgentzip() {
        return agentzip;
    }

    public void setAgentzip(String agentzip) {
        this.agentzip = agentzip;
    }

    public String getDocument1() {
        return document1;
    }

    public void setDocument1(String document1) {
        this.document1 = document1;
    }

    public String getDocument2() {
        return document2;
    }

    public void setDocument2(String document2) {
        this.document2 = document2;
    }

    public String getDocument3() {
        return document3;
    }

    public void setDocument3(String document3) {
        this.document3 = document3;
    }

    public String getServermessage() {
        return servermessage;
    }

    public void setServermessage(String servermessage) {
        this.servermessage = servermessage;
    }

    public String getIddocument() {
        return iddocument;
    }

    public void setIddocument(String iddocument) {
        this.iddocument = iddocument;
    }

    public String getIdexpire() {
        return idexpire;
    }

    public void setIdexpire(String idexpire) {
        this.idexpire = idexpire;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAgentphone() {
        return agentphone;
    }

    public void setAgentphone(String agentphone) {
        this.agentphone = agentphone;
    }

    public String getAgentCPname() {
        return agentCPname;
    }

    public void setAgentCPname(String agentCPname) {
        this.agentCPname = agentCPname;
    }

    public String getAgentCEmail() {
        return agentCEmail;
    }

    public void setAgentCEmail(String agentCEmail) {
        this.agentCEmail = agentCEmail;
    }

    public String getAgentCPhone() {
        return agentCPhone;
    }

    public void setAgentCPhone(String agentCPhone) {
        this.agentCPhone = agentCPhone;
    }
}
