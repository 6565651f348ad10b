/*
 * Holds what a KOT card needs: the KOT and invoice numbers, time, status, table and order type,
 * plus a header list and a map from string keys to string lists. It can be built through the
 * eight-argument constructor or filled field by field with setters. id, waitingTime, kot_status,
 * kot_tablename and OrderType are package-private, so other packages use their accessors. Lists
 * and the map are kept by reference, so later changes by their owner show through.
 */
package com.dranetia.kotdisplay.model;

import java.util.HashMap;
import java.util.List;

public class KotNeeds {
    /**
     * Package-private, so outside this package id is read and written only through getId and
     * setId; waitingTime, kot_status, kot_tablename and OrderType work the same way.
     */
    int id;
    public String uniqueId;
    public String targetId;
    public String discription;
    public String orderId;
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }




    String waitingTime;


    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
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

    public List<String> getListKey_id() {
        return listKey_id;
    }

    public void setListKey_id(List<String> listKey_id) {
        this.listKey_id = listKey_id;
    }

    /**
     * newItem and cancelItem are ints starting at 0, and any range limit is left to the code that
     * sets them.
     */
    public int newItem;
    public int cancelItem;
    public List<String> listKey_id;




    /**
     * Has no accessor, so it changes only through the public field and otherwise stays 0.
     */
    public int cancel_order = 0;

    public String ip = "";
    public String addons = "";
    public String user = "";
    public long timeFactor = 0;
    /**
     * Starts empty and is not set by the constructor, so it needs a direct assignment.
     */
    public String table = "";



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public List<String> getListHeader() {
        return listHeader;
    }

    public void setListHeader(List<String> listHeader) {
        this.listHeader = listHeader;
    }

    /**
     * Returns the map itself rather than a copy, so a caller editing it changes this object;
     * listHeader behaves the same way.
     */
    public HashMap<String, List<String>> getExp_item() {
        return exp_item;
    }

    public void setExp_item(HashMap<String, List<String>> exp_item) {
        this.exp_item = exp_item;
    }

    public String kotNo;
    public String inv_no;
    public String date_time;

    int kot_status;
    String kot_tablename;
    /**
     * Unlike KotItems, this class has only one order-type field, and getOrderType and setOrderType
     * both use it.
     */
    String OrderType;

    public List<String> listHeader;
    public HashMap<String, List<String>> exp_item;

    /**
     * Sets only the eight listed fields. id, newItem, cancelItem, cancel_order and timeFactor stay
     * 0, and uniqueId, targetId, discription, orderId, waitingTime and listKey_id stay null.
     */
    public  KotNeeds(String kotNo, String inv_no, String date_time,  int kot_status
                     ,String kot_tablename, String orderType, List<String> listHeader, HashMap<String, List<String>> exp_item) {
        this.kotNo = kotNo;
        this.inv_no = inv_no;
        this.date_time = date_time;
        this.kot_status = kot_status;
        this.kot_tablename = kot_tablename;
        this.OrderType = orderType;
        this.listHeader = listHeader;
        this.exp_item = exp_item;
    }

    /**
     * Leaves every field at its default for callers that fill the object field by field.
     */
    public KotNeeds() {

    }
}
