/*
 * Single callback for handling a back press; the implementer answers with a boolean.
 */
package com.dranetia.kotdisplay.utill;

public interface IOnBackPressed {
    boolean onBackPressed();
}
