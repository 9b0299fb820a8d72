/*
 * Holds one bill product entirely as text. It is filled by Gson from a reply or by the
 * two-argument constructor when a stored row is rebuilt. Gson uses the no-argument constructor, so
 * missing keys keep "". product_id and name have no setters, so after construction only Gson
 * changes them.
 */
package com.fenrilix.me4uchat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one bill product (an entry of bankdata.products in a bill reply), also a row of
 * the electBill table. The JSON names are the field names. Every field starts as "".
 */
public class ElectBill {
    @SerializedName("id")
    @Expose
    private String id = "";
    @SerializedName("product_id")
    @Expose
    private String product_id = "";
    @SerializedName("name")
    @Expose
    private String name = "";
    /**
     * price and the limit fields below (max, min, the denominations, rate, step, topup_amount) are
     * text that callers must parse. A value left at "" makes Double.parseDouble throw
     * NumberFormatException, while "100" gives 100.0.
     */
    @SerializedName("price")
    @Expose
    private String price = "";
    @SerializedName("max")
    @Expose
    private String max = "";
    @SerializedName("min")
    @Expose
    private String min = "";
    @SerializedName("max_denomination")
    @Expose
    private String max_denomination = "";
    @SerializedName("min_denomination")
    @Expose
    private String min_denomination = "";
    @SerializedName("rate")
    @Expose
    private String rate = "";
    @SerializedName("step")
    @Expose
    private String step = "";
    @SerializedName("topup_amount")
    @Expose
    private String topup_amount = "";
    /**
     * topup_amount and topup_currency are separate text fields, with no conversion between them.
     */
    @SerializedName("topup_currency")
    @Expose
    private String topup_currency = "";
    /**
     * The JSON key categoryName is camel case, unlike the underscored keys above.
     */
    @SerializedName("categoryName")
    @Expose
    private String categoryName = "";

    /**
     * Needed by Gson so the "" initializers run; the two-argument constructor alone would give
     * Gson no no-argument path.
     */
    public ElectBill() {
    }

    public ElectBill(String product_id, String name) {
        // Only product_id and name are set; id, price, the limits and categoryName stay "", so
        // code reading a rebuilt row sees empty strings there.
        this.product_id = product_id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax_denomination() {
        return max_denomination;
    }

    public void setMax_denomination(String max_denomination) {
        this.max_denomination = max_denomination;
    }

    public String getMin_denomination() {
        return min_denomination;
    }

    public void setMin_denomination(String min_denomination) {
        this.min_denomination = min_denomination;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getTopup_amount() {
        return topup_amount;
    }

    public void setTopup_amount(String topup_amount) {
        this.topup_amount = topup_amount;
    }

    public String getTopup_currency() {
        return topup_currency;
    }

    public void setTopup_currency(String topup_currency) {
        this.topup_currency = topup_currency;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

}
