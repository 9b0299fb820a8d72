/*
 * Groups a list of MarketItem entries under an item type string, with an integer ad value that
 * defaults to 0.
 */
package com.fenrilix.me4uchat.model;

import android.os.Parcel;

import java.util.ArrayList;

public class MarketData {
    private String itemType;
    private ArrayList<MarketItem> itemList = new ArrayList<>();
    private int ad = 0;

    public MarketData(){

    }

    public MarketData(String itemType, ArrayList<MarketItem> itemList) {
        this.itemType = itemType;
        this.itemList = itemList;
    }

    /**
     * Reads the type string first and then the list, so the parcel must have been written in that
     * order. ad is not read and stays 0, and the items are added to the initial empty ArrayList.
     */
    public MarketData(Parcel in) {
        itemType = in.readString();
        in.readList(itemList, MarketItem.class.getClassLoader());
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public ArrayList<MarketItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<MarketItem> itemList) {
        this.itemList = itemList;
    }

    public int getAd() {
        return ad;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }
}
