/*
 * Holds a KOT and its lines for display, built either field by field or through the
 * twelve-argument constructor. Most fields are public, but comment_h, qty, note and item_code are
 * package-private and reachable from elsewhere only through their accessors. Lists passed in are
 * kept by reference, and the class has two separate order-type fields.
 */
package com.dranetia.kotdisplay.model;

import java.util.List;

public class KotItems {
    public int id;
    public String kotNo;
    public int newItem;
    public int cancelItem;
    public String inv_no;
    public String discription;
    public String orderId;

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

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object;
     * item_name and comment_b behave the same way.
     */
    public List<String> getItem_key_val() {
        return item_key_val;
    }

    public void setItem_key_val(List<String> item_key_val) {
        this.item_key_val = item_key_val;
    }

    public List<String> item_key_val;
    public int cancel_order = 0;
    public String uniqueId;
    public String targetId;
    public String waitingTime;
    public String ip = "";
    public String addons = "";
    public String user = "";
    /**
     * timeFactor and status start at 0 and change only through the public fields.
     */
    public long timeFactor = 0;
    public int status = 0;
    public String masterKey = "";
    /**
     * Kept apart from OrderType below: this field starts as an empty string, and getOrderType,
     * setOrderType and the full constructor never touch it.
     */
    public String orderType = "";
    /**
     * Package-private, so code outside this package reaches item_code only through getItem_code
     * and setItem_code; comment_h, qty and note work the same way.
     */
    String item_code;

    public String getKotNo() {
        return kotNo;
    }

    public void setKotNo(String kotNo) {
        this.kotNo = kotNo;
    }

    public String getInv_no() {
        return inv_no;
    }

    public void setInv_no(String inv_no) {
        this.inv_no = inv_no;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getComment_h() {
        return comment_h;
    }

    public void setComment_h(String comment_h) {
        this.comment_h = comment_h;
    }

    public int getKot_status() {
        return kot_status;
    }

    public void setKot_status(int kot_status) {
        this.kot_status = kot_status;
    }

    public String getKot_tablename() {
        return kot_tablename;
    }

    public void setKot_tablename(String kot_tablename) {
        this.kot_tablename = kot_tablename;
    }

    /**
     * Reads OrderType, not orderType.
     */
    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public List<String> getItem_name() {
        return item_name;
    }

    public void setItem_name(List<String> item_name) {
        this.item_name = item_name;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<String> getComment_b() {
        return comment_b;
    }

    public void setComment_b(List<String> comment_b) {
        this.comment_b = comment_b;
    }

    public String date_time;
    String comment_h;
    public int kot_status;
    public String kot_tablename;
    public String OrderType;
    public List<String> item_name;
    /**
     * An int here, unlike the string or double quantities in other models, so fractional amounts
     * cannot be held.
     */
    int qty;
    String note;
    public List<String> comment_b;

    /**
     * Fills only the twelve fields named in its parameters. id, newItem, cancelItem, uniqueId and
     * the rest keep their defaults of 0, null or empty string, and the lists are stored as passed
     * rather than copied.
     */
    public KotItems(String kotNo, String inv_no, String date_time, String comment_h, int kot_status, String kot_tablename, String orderType, String item_code, List<String> item_name, int qty, String note, List<String> comment_b) {
        this.kotNo = kotNo;
        this.inv_no = inv_no;
        this.date_time = date_time;
        this.comment_h = comment_h;
        this.kot_status = kot_status;
        this.kot_tablename = kot_tablename;
        this.OrderType = orderType;
        this.item_code = item_code;
        this.item_name = item_name;
        this.qty = qty;
        this.note = note;
        this.comment_b = comment_b;
    }

    /**
     * Leaves every field at its default so callers can set the fields one by one.
     */
    public KotItems() {

    }
}
