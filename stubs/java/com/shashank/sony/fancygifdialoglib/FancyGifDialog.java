/*
 * Stand-in for the FancyGifDialog library (com.shashank.sony.fancygifdialoglib), which no registry serves:
 * only the builder members that KOT Display calls. build() shows a confirm dialog with the title, the image
 * (a still image in place of a GIF) and OK / Cancel buttons in the given colours, each calling its listener.
 */
package com.shashank.sony.fancygifdialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ImageView;

public class FancyGifDialog {

    public static class Builder {
        private final Activity activity;
        private String title, positiveText, negativeText, positiveColor, negativeColor;
        private int gifResource;
        private boolean cancellable = true;
        private FancyGifDialogListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(String color) {
            this.positiveColor = color;
            return this;
        }

        public Builder setNegativeBtnBackground(String color) {
            this.negativeColor = color;
            return this;
        }

        public Builder setGifResource(int gifResource) {
            this.gifResource = gifResource;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder OnPositiveClicked(FancyGifDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyGifDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public FancyGifDialog build() {
            ImageView image = new ImageView(activity);
            image.setImageResource(gifResource);
            image.setAdjustViewBounds(true);
            image.setMaxHeight(200);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(image)
                    .setCancelable(cancellable)
                    .setPositiveButton(positiveText, (d, which) -> call(positiveListener))
                    .setNegativeButton(negativeText, (d, which) -> call(negativeListener))
                    .show();
            colour(dialog, DialogInterface.BUTTON_POSITIVE, positiveColor);
            colour(dialog, DialogInterface.BUTTON_NEGATIVE, negativeColor);
            return new FancyGifDialog();
        }

        private static void call(FancyGifDialogListener listener) {
            if (listener != null) {
                listener.OnClick();
            }
        }

        private static void colour(AlertDialog dialog, int button, String color) {
            if (color != null) {
                dialog.getButton(button).setBackgroundColor(Color.parseColor(color));
                dialog.getButton(button).setTextColor(Color.WHITE);
            }
        }
    }
}
