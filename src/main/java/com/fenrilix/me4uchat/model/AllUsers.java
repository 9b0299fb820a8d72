/*
 * Holds a user's profile as text plus two int flags. It is filled either by Gson from a server
 * reply or by one of the two positional constructors when a row is rebuilt. Gson goes through the
 * no-argument constructor, so fields whose keys the reply lacks keep their initial "" or 1.
 * Several JSON keys differ from the field names (time_seen, image_url, country_code), so the
 * @SerializedName strings, not the Java names, must match the server. username, location,
 * imageUrl, timeseen and currency have no setters and change only through a constructor or Gson.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one user in a user list (getAllUsers, getAllMe4UUsers), also a row of the users
 * table. The JSON names are those of User. String fields start as "", and the me4uuser and me4uwink
 * flags start as 1, as in User.
 */
public class AllUsers {
    @SerializedName("id")
    @Expose
    private String id = "";
    @SerializedName("username")
    @Expose
    private String username = "";
    @SerializedName("phone")
    @Expose
    private String phone = "";
    @SerializedName("location")
    @Expose
    private String location = "";
    @SerializedName("image_url")
    @Expose
    private String imageUrl = "";
    @SerializedName("verified")
    @Expose
    private String verified = "";
    @SerializedName("fname")
    @Expose
    private String fname = "";
    @SerializedName("lname")
    @Expose
    private String lname = "";
    @SerializedName("email")
    @Expose
    private String email = "";
    @SerializedName("ustatus")
    @Expose
    private String ustatus = "";
    @SerializedName("sex")
    @Expose
    private String sex = "";
    @SerializedName("age")
    @Expose
    private String age = "";
    @SerializedName("time_seen")
    @Expose
    private String timeseen = "";
    @SerializedName("country_code")
    @Expose
    private String countryCode = "";
    @SerializedName("country")
    @Expose
    private String country = "";
    @SerializedName("coverurl")
    @Expose
    private String coverurl = "";
    @SerializedName("currency")
    @Expose
    private String currency = "";
    /**
     * Because the default is 1 rather than Java's 0, objects from either constructor, or from a
     * reply without these keys, report 1.
     */
    @SerializedName("me4uwink")
    @Expose
    private int me4uwink = 1;
    @SerializedName("me4uuser")
    @Expose
    private int me4uuser = 1;

    /**
     * Gson calls this constructor, so the field initializers run before the reply is copied in.
     * Without a no-argument constructor Gson can build the object without running them, and
     * missing keys would read as null.
     */
    public AllUsers() {
    }

    /**
     * The order used by the screens that cache a fetched user: username, location, id, phone,
     * imageUrl, verified, ustatus, sex, age, timeseen.
     */
    public AllUsers(String username, String location, String id, String phone, String imageUrl, String verified,
                    String ustatus, String sex, String age, String timeseen) {
        // Every parameter is a String, so swapping two arguments compiles silently. fname, lname,
        // email, countryCode, country, coverurl and currency stay "", and the flags stay 1.
        this.username = username;
        this.location = location;
        this.id = id;
        this.phone = phone;
        this.imageUrl = imageUrl;
        this.verified = verified;
        this.ustatus = ustatus;
        this.sex = sex;
        this.age = age;
        this.timeseen = timeseen;
    }

    /**
     * The order DatabaseHandler.getAllUsers reads a row in: timeseen, username, location, imageUrl.
     */
    public AllUsers(String timeseen, String username, String location, String imageUrl) {
        // Only four fields are set; id, phone and the rest stay "", so getId on such an object
        // returns "" and both flags return 1.
        this.timeseen = timeseen;
        this.username = username;
        this.location = location;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public String getImageUrl() {
        return imageUrl;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUstatus() {
        return ustatus;
    }

    public void setUstatus(String ustatus) {
        this.ustatus = ustatus;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTimeseen() {
        return timeseen;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    /**
     * Neither constructor sets currency; only a Gson reply that carries the currency key fills it.
     */
    public String getCurrency() {
        return currency;
    }

    public int getMe4uwink() {
        return me4uwink;
    }

    public void setMe4uwink(int me4uwink) {
        this.me4uwink = me4uwink;
    }

    public int getMe4uuser() {
        return me4uuser;
    }

    public void setMe4uuser(int me4uuser) {
        this.me4uuser = me4uuser;
    }

}
