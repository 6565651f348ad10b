/*
 * Holds the ID, key, master key, target and IP address of one display, all starting as empty
 * strings.
 */
package com.dranetia.kotdisplay.model;

public class Display {
    public String displyaID = "";
    public String displayKey = "";
    public String displayMasterKey = "";
    public String targetId = "";
    public String ip = "";
}
