/*
 * Holds one product line with its time, description, order ID, table, waiter, KOT target and note.
 * The fields are public, and each getter or setter reads or writes one field with no checks.
 */
package com.dranetia.kotdisplay.model;

public class POSupload  {
    public String date_time;
    public String discription;
    /**
     * oderId is an int while the other identifiers here are strings, so a caller holding text must
     * parse it first.
     */
    public int oderId;
    /**
     * All six fields start null. Qty is capitalised, so setQty assigns it directly and its
     * parameter qty cannot shadow it.
     */
    public String pCode, Qty, orderTable, vaiter, kotTarget, kotNote;
    /**
     * An int starting at 0; setIsKOT accepts any value without a range check.
     */
    public int isKOT;
    public  String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getKotTarget() {
        return kotTarget;
    }

    public void setKotTarget(String kotTarget) {
        this.kotTarget = kotTarget;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public int getOderId() {
        return oderId;
    }

    public void setOderId(int oderId) {
        this.oderId = oderId;
    }

    public String getOrderTable() {
        return orderTable;
    }

    public void setOrderTable(String orderTable) {
        this.orderTable = orderTable;
    }

    public String getVaiter() {
        return vaiter;
    }

    public void setVaiter(String vaiter) {
        this.vaiter = vaiter;
    }

    public String getpCode() {
        return pCode;
    }

    public void setpCode(String pCode) {
        this.pCode = pCode;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public int getIsKOT() {
        return isKOT;
    }

    public void setIsKOT(int isKOT) {
        this.isKOT = isKOT;
    }

    public String getKotNote() {
        return kotNote;
    }

    public void setKotNote(String kotNote) {
        this.kotNote = kotNote;
    }

}
