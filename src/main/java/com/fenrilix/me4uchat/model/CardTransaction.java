/*
 * Holds one card transaction as String fields with plain accessors, including amounts and dates,
 * so no numeric or date parsing happens here. It carries no serialization annotations, and its
 * fields use capitalized names. Id, TransactionAmount, ProductName, TransactionReference, Status,
 * Narration, DateCreated and Currency start as empty strings, while UniqueReferenceDetails,
 * UniqueReference, AmountConfirmed, Indicator and StatusName start as null, so callers reading the
 * latter group must handle null.
 */
package com.fenrilix.me4uchat.model;

public class CardTransaction {
    private String Id = "";
    private String TransactionAmount = "";
    private String ProductName = "";
    private String UniqueReferenceDetails;
    private String TransactionReference = "";
    private String Status = "";
    private String UniqueReference;
    private String AmountConfirmed;
    private String Narration = "";
    private String Indicator;
    private String StatusName;
    private String DateCreated = "";
    private String Currency = "";

    public CardTransaction() {
    }

    /**
     * Sets only Id, TransactionAmount and ProductName; DateCreated stays empty and the
     * null-default fields stay null.
     */
    public CardTransaction(String id, String transactionAmount, String productName) {
        // The capitalized fields are assigned without this because the lowercase parameter names
        // differ from them.
        Id = id;
        TransactionAmount = transactionAmount;
        ProductName = productName;
    }

    /**
     * Same as the three-argument constructor plus DateCreated, which is stored as given with no
     * format check.
     */
    public CardTransaction(String id, String transactionAmount, String productName, String dateCreated) {
        Id = id;
        TransactionAmount = transactionAmount;
        ProductName = productName;
        DateCreated = dateCreated;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * The amount is returned as stored text, for example "1500.00"; arithmetic needs an explicit
     * conversion by the caller.
     */
    public String getTransactionAmount() {
        return TransactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        TransactionAmount = transactionAmount;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getUniqueReferenceDetails() {
        return UniqueReferenceDetails;
    }

    public void setUniqueReferenceDetails(String uniqueReferenceDetails) {
        UniqueReferenceDetails = uniqueReferenceDetails;
    }

    public String getTransactionReference() {
        return TransactionReference;
    }

    public void setTransactionReference(String transactionReference) {
        TransactionReference = transactionReference;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getUniqueReference() {
        return UniqueReference;
    }

    public void setUniqueReference(String uniqueReference) {
        UniqueReference = uniqueReference;
    }

    /**
     * Returns null unless setAmountConfirmed has been called, since this field has no initializer.
     */
    public String getAmountConfirmed() {
        return AmountConfirmed;
    }

    public void setAmountConfirmed(String amountConfirmed) {
        AmountConfirmed = amountConfirmed;
    }

    public String getNarration() {
        return Narration;
    }

    public void setNarration(String narration) {
        Narration = narration;
    }

    public String getIndicator() {
        return Indicator;
    }

    public void setIndicator(String indicator) {
        Indicator = indicator;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public String getDateCreated() {
        return DateCreated;
    }

    public void setDateCreated(String dateCreated) {
        DateCreated = dateCreated;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }
}
