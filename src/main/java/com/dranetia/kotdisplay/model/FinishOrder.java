/*
 * Records whether a KOT is finished through isFinished, together with its uniqueId, kotNumber,
 * targetId and masterKey.
 */
package com.dranetia.kotdisplay.model;

public class FinishOrder {
    public String uniqueId;
    public String kotNumber;
    public int isFinished;
    public String targetId;
    public String masterKey;
}
