/*
 * Holds the header of one KOT order: identifiers, invoice number, table, cashier, order type and
 * timestamps as strings, with kotStatus and lastOrderStatus as ints. Every String starts empty
 * rather than null. dateTime and finishDateTime are plain text, so any date parsing is up to
 * callers.
 */
package com.dranetia.kotdisplay.model;

public class Order {

    public String id = "";
    public String masterKey = "";
    public String kotNumber = "";
    public String invNumber = "";
    public String uniqueId = "";
    public String targetId = "";
    public String orderId = "";
    public String comment = "";
    public String dateTime = "";
    public int kotStatus = 0;
    public String kotTableName = "";
    public String orderFrom = "";
    public String cashier = "";
    public String orderType = "";
    public String finishDateTime = "";
    public int lastOrderStatus = 0;

}
