/*
 * Holds one bank or bank-branch entry as plain String fields with accessors and no serialization
 * annotations; several fields use capitalized names such as BranchCode and BankId. Most fields
 * default to empty strings, but IsMobileVerified, BranchName and SwiftCode start as null.
 */
package com.fenrilix.me4uchat.model;

public class BankName {

    private String id = "";
    private String code = "";
    private String name = "";
    private String IsMobileVerified;
    private String branches = "";
    private String BranchCode = "";
    private String BranchName;
    private String SwiftCode;
    private String BankId = "";

    public BankName() {
    }

    /**
     * Fills only id, code and name; the branch fields keep their defaults, so BranchName and
     * SwiftCode stay null.
     */
    public BankName(String id,String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    /**
     * Sets every field except IsMobileVerified and SwiftCode, which remain null; the capitalized
     * fields are assigned without this because the lowercase parameters do not shadow them.
     */
    public BankName(String id, String code, String name, String branches, String branchCode, String branchName, String bankId) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.branches = branches;
        BranchCode = branchCode;
        BranchName = branchName;
        BankId = bankId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsMobileVerified() {
        return IsMobileVerified;
    }

    public void setIsMobileVerified(String isMobileVerified) {
        IsMobileVerified = isMobileVerified;
    }

    public String getBranches() {
        return branches;
    }

    public void setBranches(String branches) {
        this.branches = branches;
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public void setBranchCode(String branchCode) {
        BranchCode = branchCode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getSwiftCode() {
        return SwiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        SwiftCode = swiftCode;
    }

    public String getBankId() {
        return BankId;
    }

    public void setBankId(String bankId) {
        BankId = bankId;
    }
}
