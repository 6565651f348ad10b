/*
 * Stand-in for FancyGifDialog's listener (com.shashank.sony.fancygifdialoglib), which no registry serves.
 */
package com.shashank.sony.fancygifdialoglib;

public interface FancyGifDialogListener {
    void OnClick();
}
