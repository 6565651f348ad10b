/*
 * Pairs a waiting time as display text with a long value, starting as an empty string and 0; the
 * class does not keep the two in step.
 */
package com.dranetia.kotdisplay.model;

public class WaitingTime {
    public String waitingTime = "";
    public long waitingTimeLong = 0;
}
