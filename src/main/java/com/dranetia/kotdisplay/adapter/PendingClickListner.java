/*
 * Callback that reports an adapter position through onPending.
 */
package com.dranetia.kotdisplay.adapter;

public interface PendingClickListner {
    void onPending(int position);
}
