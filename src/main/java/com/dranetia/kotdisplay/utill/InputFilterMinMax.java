/*
 * Accepts a text edit only when the whole resulting text parses as an integer within inclusive
 * bounds, which may be given in either order.
 */
package com.dranetia.kotdisplay.utill;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private  int min;
    private  int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {

        // Builds the text as it would read after the edit (kept prefix, inserted text, kept
        // suffix), so "5" followed by a typed "0" gives 50.
        int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source + dest.subSequence(dend, dest.length()));


        if (isInRange(min, max, input)){
            return null;
        }
        } catch (NumberFormatException nfe) {}
        // An empty string rejects the edit. Unparseable results, an emptied field included, also
        // end here.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;}
}
