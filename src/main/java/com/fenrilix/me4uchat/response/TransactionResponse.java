/*
 * Carries the reply of transaction and payment calls as a Gson-mapped object: transaction or
 * message lists, status and message text, fee, amount, currency and recipient details, plus
 * bill-account and mobile-money data. Fields with @Expose and @SerializedName take their JSON keys
 * from the annotation. Five fields, bankdata, debitcurrency, mobileMoneyName, savedbillAccount and
 * mobilengdata, have neither annotation and rely on how the Gson instance treats unannotated
 * fields. Defaults differ by field: the two main lists start null, every other list starts empty,
 * strings start empty, and paystackstatus starts false.
 */
package com.fenrilix.me4uchat.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrilix.me4uchat.model.Advert;
import com.fenrilix.me4uchat.model.Message;
import com.fenrilix.me4uchat.model.RaveBills;
import com.fenrilix.me4uchat.model.SaveAcct;
import com.fenrilix.me4uchat.model.Transaction;

import java.util.ArrayList;

public class TransactionResponse {
    /**
     * Starts null, not empty, so if the reply has no "data" key, getData returns null and callers
     * have to check before iterating.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<Transaction> data = null;
    /**
     * Also null by default; "datas" holds Message entries, kept separate from the Transaction
     * entries under "data".
     */
    @Expose
    @SerializedName("datas")
    private ArrayList<Message> datas  = null;
    @Expose
    @SerializedName("extra")
    private String extra = "";
    @Expose
    @SerializedName("message")
    private String message = "";
    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("curtime")
    private String curtime = "";
    @Expose
    @SerializedName("messagebonus")
    private String messagebonus = "";
    @Expose
    @SerializedName("transactionid")
    private String transactionid="";

    @Expose
    @SerializedName("advertdata")
    private ArrayList<Advert> advertdata = new ArrayList<>();

    private Object bankdata = null;

    /**
     * A boxed Boolean defaulting to false, so a reply without "paystackstatus" reads as false.
     */
    @Expose
    @SerializedName("paystackstatus")
    private Boolean paystackstatus = false;

    @Expose
    @SerializedName("transfee")
    private String transfee = "";

    @Expose
    @SerializedName("amountToReceiver")
    private String amountToReceiver = "";

    /**
     * The key is spelled "transCUrrency" with a capital U, and the server's key has to match it
     * exactly for the value to arrive.
     */
    @Expose
    @SerializedName("transCUrrency")
    private String transCUrrency = "";

    @Expose
    @SerializedName("choosenCurrency")
    private String choosenCurrency = "";

    @Expose
    @SerializedName("recipientcode")
    private String recipientcode = "";

    @Expose
    @SerializedName("comission")
    private String comission = "";

    @Expose
    @SerializedName("apiType")
    private String apiType = "";

    private String debitcurrency = "";

    private String mobileMoneyName = "";

    private ArrayList<SaveAcct> savedbillAccount = new ArrayList<>();

    private ArrayList<RaveBills> mobilengdata = new ArrayList<>();

    public String getMobileMoneyName() {
        return mobileMoneyName;
    }

    public void setMobileMoneyName(String mobileMoneyName) {
        this.mobileMoneyName = mobileMoneyName;
    }

    public ArrayList<SaveAcct> getSavedbillAccount() {
        return savedbillAccount;
    }

    public void setSavedbillAccount(ArrayList<SaveAcct> savedbillAccount) {
        this.savedbillAccount = savedbillAccount;
    }

    public ArrayList<RaveBills> getMobilengdata() {
        return mobilengdata;
    }

    public void setMobilengdata(ArrayList<RaveBills> mobilengdata) {
        this.mobilengdata = mobilengdata;
    }

    public Object getBankdata() {
        return bankdata;
    }

    /**
     * Stores any object as given; getBankdata returns it uncast.
     */
    public void setBankdata(Object bankdata) {
        this.bankdata = bankdata;
    }

    public Boolean getPaystackstatus() {
        return paystackstatus;
    }

    public void setPaystackstatus(Boolean paystackstatus) {
        this.paystackstatus = paystackstatus;
    }

    public String getTransfee() {
        return transfee;
    }

    public void setTransfee(String transfee) {
        this.transfee = transfee;
    }

    public String getAmountToReceiver() {
        return amountToReceiver;
    }

    public void setAmountToReceiver(String amountToReceiver) {
        this.amountToReceiver = amountToReceiver;
    }

    public String getDebitcurrency() {
        return debitcurrency;
    }

    public void setDebitcurrency(String debitcurrency) {
        this.debitcurrency = debitcurrency;
    }

    public String getTransCUrrency() {
        return transCUrrency;
    }

    public void setTransCUrrency(String transCUrrency) {
        this.transCUrrency = transCUrrency;
    }

    public String getRecipientcode() {
        return recipientcode;
    }

    public void setRecipientcode(String recipientcode) {
        this.recipientcode = recipientcode;
    }

    public String getChoosenCurrency() {
        return choosenCurrency;
    }

    public void setChoosenCurrency(String choosenCurrency) {
        this.choosenCurrency = choosenCurrency;
    }

    public String getComission() {
        return comission;
    }

    public void setComission(String comission) {
        this.comission = comission;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ArrayList<Transaction> getData() {
        return data;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public void setData(ArrayList<Transaction> data) {
        this.data = data;
    }

    public ArrayList<Message> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<Message> datas) {
        this.datas = datas;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurtime() {
        return curtime;
    }

    public void setCurtime(String curtime) {
        this.curtime = curtime;
    }

    public String getMessagebonus() {
        return messagebonus;
    }

    public void setMessagebonus(String messagebonus) {
        this.messagebonus = messagebonus;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }

    public ArrayList<Advert> getAdvertdata() {
        return advertdata;
    }

    public void setAdvertdata(ArrayList<Advert> advertdata) {
        this.advertdata = advertdata;
    }
}
