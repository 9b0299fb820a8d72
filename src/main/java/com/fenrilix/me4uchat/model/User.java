/*
 * Holds one account's profile, contact, location, verification, balance and feature-flag values as
 * a flat object mapped to JSON by Gson, with each field tied to a JSON key by @SerializedName that
 * may differ from the Java name. Almost every field starts at a default, usually an empty string.
 * When Gson builds an instance through the no-argument constructor, keys missing from the JSON
 * keep those defaults instead of becoming null. Most accessors are plain reads and writes. The
 * exceptions are the two balance getters, which replace an empty value with "0.00", and the
 * formatted-phone getter, which strips non-digits.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @Expose
    @SerializedName("phone")
    private String phone = "";
    @Expose
    @SerializedName("username")
    private String username = "";
    @Expose
    @SerializedName("country_code")
    private String countryCode = "";
    /**
     * The JSON key "status" lands in userStatus, while the separate key "ustatus" lands in
     * ustatus; they are independent values and swapping them changes which server field each
     * getter returns.
     */
    @Expose
    @SerializedName("status")
    private String userStatus = "";
    @Expose
    @SerializedName("password")
    private String password = "";
    @Expose
    @SerializedName("image_url")
    private String imageUrl = "";
    @Expose
    @SerializedName("coverurl")
    private String coverurl = "";
    /**
     * The server's "id" key maps here and is held as a String, so this class does no numeric
     * parsing of it.
     */
    @Expose
    @SerializedName("id")
    private String userId = "";
    /**
     * Unlike the other strings, this defaults to "kes" rather than empty, so a reply without a
     * "currency" key still yields "kes" from getCurrency.
     */
    @Expose
    @SerializedName("currency")
    private String currency = "kes";
    private String audioUrl;
    @Expose
    @SerializedName("verify_code")
    private String verifyCode = "";
    @Expose
    @SerializedName("verified")
    private String verified = "";

    @Expose
    @SerializedName("fname")
    private String fname = "";
    @Expose
    @SerializedName("lname")
    private String lname = "";
    @Expose
    @SerializedName("email")
    private String email = "";
    @Expose
    @SerializedName("address")
    private String address = "";
    @Expose
    @SerializedName("ustatus")
    private String ustatus = "";
    @Expose
    @SerializedName("sex")
    private String sex = "";
    @Expose
    @SerializedName("age")
    private String age = "";
    @Expose
    @SerializedName("ipaddress")
    private String ipaddress = "";
    @Expose
    @SerializedName("useragent")
    private String userAgent = "";
    /**
     * The JSON key "location" maps into mylocation, which the four-argument constructor also sets.
     */
    @Expose
    @SerializedName("location")
    private String mylocation = "";
    @Expose
    @SerializedName("city")
    private String city = "";
    @Expose
    @SerializedName("state")
    private String state = "";
    @Expose
    @SerializedName("zipcode")
    private String zipcode = "";
    @Expose
    @SerializedName("country")
    private String country = "";
    @Expose
    @SerializedName("balance")
    private String balance = "";
    @Expose
    @SerializedName("pendingbalance")
    private String pendingbalance = "";
    @Expose
    @SerializedName("verify_image_url")
    private String verifyImageUrl = "";
    @Expose
    @SerializedName("verify_image_url2")
    private String verifyImageUrl2 = "";
    @Expose
    @SerializedName("verify_image_url3")
    private String verifyImageUrl3 = "";
    @Expose
    @SerializedName("token")
    private String token = "";
    @Expose
    @SerializedName("marketslot")
    private String marketslot = "";
    @Expose
    @SerializedName("advert")
    private String advert = "";
    @Expose
    @SerializedName("membership")
    private String membership = "";
    @Expose
    @SerializedName("dial_code")
    private String dialcode = "";
    @Expose
    @SerializedName("imei")
    private String imei = "";
    @Expose
    @SerializedName("pin")
    private String pin = "";
    @Expose
    @SerializedName("time_seen")
    private String timeseen = "";
    /**
     * These four integer fields default to 1 when their keys are absent; only their keys,
     * me4uuser, me4utab, me4uwink and winktab, are fixed here.
     */
    @Expose
    @SerializedName("me4uuser")
    private int me4uuser = 1;
    @Expose
    @SerializedName("me4utab")
    private  int me4utab = 1;
    @Expose
    @SerializedName("me4uwink")
    private  int me4uwink = 1;
    @Expose
    @SerializedName("winktab")
    private  int winktab = 1;
    /**
     * The JSON key "bvn" maps into bvnVerified and is kept as a string.
     */
    @Expose
    @SerializedName("bvn")
    private  String bvnVerified = "";

    /**
     * Gson uses a no-argument constructor when one exists, which is what lets the field
     * initialisers above act as defaults for absent keys.
     */
    public User() {
    }

    /**
     * Sets only phone, username, location and verified; every other field keeps its initialiser.
     * Arguments are stored as given, so passing null replaces the empty-string default with null.
     */
    public User(String phone, String username, String mylocation, String verified) {
        this.phone = phone;
        this.username = username;
        this.mylocation = mylocation;
        this.verified = verified;
    }



    /**
     * Normalises an empty balance on read. When balance is exactly "", it is overwritten with
     * "0.00" and that value is returned, so the change persists and later serialization writes
     * "0.00". For example, "" gives "0.00", "15.20" comes back unchanged, and " " is not empty
     * under contentEquals, so it is returned as is.
     */
    public String getBalance() {
        if (balance.contentEquals("")){
            balance = "0.00";
        }
        return balance;
    }


    /**
     * Applies the same empty-to-"0.00" rule as getBalance to pendingbalance, and likewise stores
     * the result back into the field.
     */
    public String getPendingbalance() {
        if (pendingbalance.contentEquals("")){
            pendingbalance = "0.00";
        }
        return pendingbalance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVerifyImageUrl() {
        return verifyImageUrl;
    }

    public void setVerifyImageUrl(String verifyImageUrl) {
        this.verifyImageUrl = verifyImageUrl;
    }

    public String getVerifyImageUrl2() {
        return verifyImageUrl2;
    }

    public void setVerifyImageUrl2(String verifyImageUrl2) {
        this.verifyImageUrl2 = verifyImageUrl2;
    }


    /**
     * Stores the value as given; an empty string set here becomes "0.00" only on the next
     * getBalance call.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPendingbalance(String pendingbalance) {
        this.pendingbalance = pendingbalance;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUstatus() {
        return ustatus;
    }

    public void setUstatus(String ustatus) {
        this.ustatus = ustatus;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    /**
     * These lowercase-u accessors share the userAgent field with getUserAgent and setUserAgent
     * further down, so a write through either pair is seen by both.
     */
    public String getuserAgent() {
        return userAgent;
    }

    public void setuserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getMylocation() {
        return mylocation;
    }

    public void setMylocation(String mylocation) {
        this.mylocation = mylocation;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDialcode() {
        return dialcode;
    }

    public void setDialcode(String dialcode) {
        this.dialcode = dialcode;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Removes every character that is not a digit, matched by the regex [\D]. For example, "+1
     * (555) 010-0000" becomes "15550100000". The stored phone itself is not changed.
     */
    public String getFormatedPhone() {
        return phone.replaceAll("[\\D]", "");
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Shares the coverurl field with getCoverurl and setCoverurl, so both spellings always return
     * the same value.
     */
    public String getCoverUrl() {
        return coverurl;
    }

    public void setCoverUrl(String coverurl) {
        this.coverurl = coverurl;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMarketslot() {
        return marketslot;
    }

    public void setMarketslot(String marketslot) {
        this.marketslot = marketslot;
    }

    public String getAdvert() {
        return advert;
    }

    public void setAdvert(String advert) {
        this.advert = advert;
    }

    public String getMembership() {
        return membership;
    }

    public void setMembership(String membership) {
        this.membership = membership;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getTimeseen() {
        return timeseen;
    }

    public void setTimeseen(String timeseen) {
        this.timeseen = timeseen;
    }

    public int getMe4uuser() {
        return me4uuser;
    }

    public void setMe4uuser(int me4uuser) {
        this.me4uuser = me4uuser;
    }

    public int getMe4utab() {
        return me4utab;
    }

    public void setMe4utab(int me4utab) {
        this.me4utab = me4utab;
    }

    public int getMe4uwink() {
        return me4uwink;
    }

    public void setMe4uwink(int me4uwink) {
        this.me4uwink = me4uwink;
    }

    public int getWinktab() {
        return winktab;
    }

    public void setWinktab(int winktab) {
        this.winktab = winktab;
    }

    public String getVerifyImageUrl3() {
        return verifyImageUrl3;
    }

    public void setVerifyImageUrl3(String verifyImageUrl3) {
        this.verifyImageUrl3 = verifyImageUrl3;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Returns whatever string arrived under "bvn"; no conversion to a boolean happens here.
     */
    public String getBvnVerified() {
        return bvnVerified;
    }

    public void setBvnVerified(String bvnVerified) {
        this.bvnVerified = bvnVerified;
    }
}
