/*
 * Wraps a list of MarketData entries and stores the caller's list reference as given, with no
 * empty default if null is passed.
 */
package com.fenrilix.me4uchat.model;

import java.util.ArrayList;

public class MarketHomeData {
    private ArrayList<MarketData> datalist;

    public MarketHomeData(ArrayList<MarketData> datalist) {
        this.datalist = datalist;
    }

    public ArrayList<MarketData> getDatalist() {
        return datalist;
    }

    public void setDatalist(ArrayList<MarketData> datalist) {
        this.datalist = datalist;
    }
}
