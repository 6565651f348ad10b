/*
 * Holds one KOT item with its line, code, name and note. qty is a double starting at 0, and
 * itemFinish and itemStatus are ints starting at 0.
 */
package com.dranetia.kotdisplay.model;

public class Item {
    public String id = "";
    public String lineId = "";
    public String kotNumber = "";
    public String itemCode = "";
    public String itemName = "";
    public double qty = 0;
    public String kotNote = "";
    public String comment = "";
    public String addon = "";
    public int itemFinish = 0;
    public int itemStatus = 0;
}
