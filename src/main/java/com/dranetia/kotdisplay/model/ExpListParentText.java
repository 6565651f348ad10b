/*
 * Holds the name, add-on and quantity text for one parent row, each starting as an empty string.
 */
package com.dranetia.kotdisplay.model;

public class ExpListParentText {
    public String name = "";
    public String addOn = "";
    public String qty = "";
}
