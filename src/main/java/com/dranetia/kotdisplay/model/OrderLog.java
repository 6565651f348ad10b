/*
 * Pairs a KOT number with an error message and the related JSON text, all starting null.
 */
package com.dranetia.kotdisplay.model;

public class OrderLog {
    public String kotNumber;
    public String error;
    public String json;
}
