/*
 * Edits one of three timing settings as minutes and seconds in a dialog, choosing the setting by
 * which resource string equals the title. showDialog inflates the layout, fills both fields from
 * the seconds stored in SharedPref and wires the buttons. OK converts the fields back to total
 * seconds, checks the value and saves it. The warning time must stay below the late time and the
 * late time above the warning time, so each check reads the other setting. Any dismissal,
 * including cancel, ends in dismissListener.
 */
package com.dranetia.kotdisplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.utill.InputFilterMinMax;
import com.dranetia.kotdisplay.utill.SharedPref;

public abstract class TimeAddDialog {
    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private Button cancel, ok;
    private EditText edtTimeMinutes, edtTimeSecounds;
    /**
     * Serves both as the displayed heading and as the key that picks the setting; a title that
     * matches none of the three strings shows empty fields and saves nothing.
     */
    private String title;

    public TimeAddDialog(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public void showDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.time_add_dialog);
        // Must follow setContentView, since dialog.findViewById searches the content set there.
        findViews();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        txtTitle.setText(title);

        if (title.equals(context.getString(R.string.time_until_waring_color_seconds))) {
            int waringColor = SharedPref.getWaringColor(context);
            // Stored values are in seconds; for example 150 splits into 2 minutes and 30 seconds.
            edtTimeMinutes.setText(String.valueOf(waringColor / 60));
            edtTimeSecounds.setText(String.valueOf(waringColor % 60));
        } else if (title.equals(context.getString(R.string.time_until_late_color_seconds))) {
            int lateColor = SharedPref.getLateColor(context);
            edtTimeMinutes.setText(String.valueOf(lateColor / 60));
            edtTimeSecounds.setText(String.valueOf(lateColor % 60));
        } else if (title.equals(context.getString(R.string.finish_cancel_order_disappear_time_out_seconds))) {
            int orderDisappearTime = SharedPref.getOrderDisappearTime(context);
            edtTimeMinutes.setText(String.valueOf(orderDisappearTime / 60));
            edtTimeSecounds.setText(String.valueOf(orderDisappearTime % 60));
        }

        cancel.setOnClickListener(v -> dialog.dismiss());

        ok.setOnClickListener(v -> {
            String time_min = edtTimeMinutes.getText().toString();
            String time_sec = edtTimeSecounds.getText().toString();
            // Empty fields count as zero, so entering only seconds or only minutes still gives a
            // total.
            if (time_min.length() == 0) {
                time_min = "0";
            }
            if (time_sec.length() == 0) {
                time_sec = "0";
            }
            // For example minutes "2" and seconds "30" give 2*60+30 = 150 seconds.
            int totalTime = (Integer.parseInt(time_min) * 60) + Integer.parseInt(time_sec);
            if (totalTime > 0) {
                if (title.equals(context.getString(R.string.time_until_waring_color_seconds))) {
                    // Equal values are rejected too; with late at 300, a warning of 300 shows the
                    // toast and the dialog stays open.
                    if (totalTime < SharedPref.getLateColor(context)) {
                        SharedPref.setWaringColor(context, totalTime);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, R.string.waring_color_toast, Toast.LENGTH_LONG).show();
                    }
                } else if (title.equals(context.getString(R.string.time_until_late_color_seconds))) {
                    if (totalTime > SharedPref.getWaringColor(context)) {
                        SharedPref.setLateColor(context, totalTime);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, R.string.late_color_toast, Toast.LENGTH_LONG).show();
                    }
                } else if (title.equals(context.getString(R.string.finish_cancel_order_disappear_time_out_seconds))) {
                    // The disappear timeout is saved without any comparison against the other
                    // settings.
                    SharedPref.setOrderDisappearTime(context, totalTime);
                    dialog.dismiss();
                }

            } else {
                // A total of zero, including both fields left empty, is refused without closing
                // the dialog.
                Toast.makeText(context, R.string.please_enter_valid_time, Toast.LENGTH_LONG).show();
            }
        });

        // Set after show, but it fires alike for cancel, a successful save and any other
        // dismissal.
        dialog.setOnDismissListener(dialogInterface -> dismissListener());
    }

    private void findViews() {
        txtTitle = dialog.findViewById(R.id.txt_title);
        edtTimeMinutes = dialog.findViewById(R.id.edt_time_m);
        edtTimeSecounds = dialog.findViewById(R.id.edt_time_s);
        // Limits the seconds field through InputFilterMinMax with bounds 0 and 59, while the
        // minutes field gets no filter here.
        edtTimeSecounds.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        cancel = dialog.findViewById(R.id.cancel);
        ok = dialog.findViewById(R.id.ok);
    }

    public abstract void dismissListener();
}
