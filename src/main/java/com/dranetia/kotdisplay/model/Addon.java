/*
 * Holds one add-on on a KOT line, with its price, cost and a quantity that starts at 1 rather than
 * 0.
 */
package com.dranetia.kotdisplay.model;

public class Addon {
    public String confirmIds = "";
    public int isEnable = 0;
    public String name = "";
    public String code = "";
    public double price = 0;
    public double cost = 0;
    public String date = "";
    public String lineNumber = "";
    public String orderID = "";
    public String kotNumber = "";
    public double qty = 1;
}
