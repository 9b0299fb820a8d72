/*
 * Holds a currency name and two amounts, all kept as strings; both amounts default to "0.0".
 */
package com.fenrilix.me4uchat.model;

import com.fenrilix.me4uchat.helper.GlobalVariable;

public class CurrencyRate {
    /**
     * This initialiser runs on every construction, including the two-argument constructor before
     * its body overwrites the name, so the current-user lookup always happens; a currency "usd"
     * becomes "USD".
     */
    String currency_name = GlobalVariable.getCurrentUser().getCurrency().toUpperCase();
    String currency_amount = "0.0";
    String service_amount = "0.0";

    public CurrencyRate() {
    }

    public CurrencyRate(String currency_name, String currency_amount) {
        this.currency_name = currency_name;
        this.currency_amount = currency_amount;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public String getCurrency_amount() {
        return currency_amount;
    }

    public void setCurrency_amount(String currency_amount) {
        this.currency_amount = currency_amount;
    }

    public String getService_amount() {
        return service_amount;
    }

    public void setService_amount(String service_amount) {
        this.service_amount = service_amount;
    }
}
