/*
 * Carries one order line as a mutable record whose public fields can be read directly. The getters
 * and setters cover only some of the fields, and each one reads or writes its field with no checks
 * or conversion. Quantity and price are held as text while totalRawval is a double, so any
 * arithmetic needs the caller to parse them, and nothing here keeps them consistent.
 */
package com.dranetia.kotdisplay.model;

public class BucketItem {
    public int listOrder;
    public String display_name;
    public String code;
    public int id;
    public String name;
    /**
     * qty and price are strings, so a non-numeric value is stored as it is; parsing it, and
     * handling a parse failure, is left to whoever reads it.
     */
    public String qty;
    public String price;

    public String isUpdate;
    /**
     * Starts as an empty string, unlike comments, invoiceNo and the other unset String fields,
     * which start null; code reading these fields must handle both cases.
     */
    public String discription = "";
    public String totPrice;
    public double totalRawval;
    public int newItem;
    public int cancelItem;
    public String comments;
    public String kotNumber;
    public String invoiceNo;
    /**
     * Defaults to 0 and has no accessor, so it changes only through the public field.
     */
    public int cancel_order = 0;
    /**
     * These start empty rather than null, so calling String methods on them cannot throw unless
     * null is assigned later.
     */
    public String user = "";
    public String ip = "";
    public String addons = "";
    public String table = "";
    public String masterKey = "";
    public String orderType = "";
    public int kotType = 0;
    /**
     * orderId has an accessor, while uniqueId, targetId, isEditOrder and row_id are reached only
     * as public fields and start null or 0.
     */
    public String orderId;
    public String uniqueId;
    public String targetId;
    public int isEditOrder;
    public int row_id;

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public int getNewItem() {
        return newItem;
    }

    public void setNewItem(int newItem) {
        this.newItem = newItem;
    }

    public int getCancelItem() {
        return cancelItem;
    }

    public void setCancelItem(int cancelItem) {
        this.cancelItem = cancelItem;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getKotNumber() {
        return kotNumber;
    }

    public void setKotNumber(String kotNumber) {
        this.kotNumber = kotNumber;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getPrice() {
        return price;
    }
    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }


    /**
     * Stores the text unchanged and leaves totPrice and totalRawval as they were, so those must be
     * set separately.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public double getTotalRawval() {
        return totalRawval;
    }

    public void setTotalRawval(double totalRawval) {
        this.totalRawval = totalRawval;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public int getKotType() {
        return kotType;
    }

    public void setKotType(int kotType) {
        this.kotType = kotType;
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
