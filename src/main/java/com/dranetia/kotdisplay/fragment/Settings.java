/*
 * Implements a settings screen as a fragment with three panels: a main info panel, a timing panel
 * and a sounds panel. Only one is shown at a time, switched by the two opener rows. On view
 * creation it binds the views, fills them with the Wi-Fi address, network name, app version, the
 * three stored time thresholds and the three stored notification tone names. Tapping a time row
 * opens a dialog and refreshes its label when the dialog closes. Tapping a sound row launches the
 * system ringtone picker, and the picked tone is saved and shown in onActivityResult.
 */
package com.dranetia.kotdisplay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranetia.kotdisplay.BuildConfig;
import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.dialog.TimeAddDialog;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.IOnBackPressed;
import com.dranetia.kotdisplay.utill.SharedPref;
import com.dranetia.kotdisplay.utill.Utility;

import java.math.BigInteger;
import java.net.InetAddress;

public class Settings extends Fragment implements View.OnClickListener, IOnBackPressed {
    private Context context;
    private TextView txtAppVersion, txtWifiNetwork, txtIpAddress, txtTimeWarning, txtTimeLate, txtTimeDisappear, txtNewOrderReceive, txtEditOrderReceive, txtCancelOrderReceive;
    private LinearLayout timeLate, timeWarning, timeDisappear, newOrderReceive, editOrderReceive, cancelOrderReceive;
    /**
     * Request codes handed to the ringtone picker and matched again in onActivityResult to decide
     * which of the three sounds the result belongs to, so they must stay distinct.
     */
    private int NEW_ORDER_SOUND = 901, EDIT_ORDER_SOUND = 902, CANCELED_ORDER_SOUND = 903;
    private RelativeLayout openSetTime, openSounds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework would not call onPrepareOptionsMenu or
        // onOptionsItemSelected on this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The host menu must contain all three ids; findItem returns null for a missing id and the
        // setVisible calls below would then throw.
        MenuItem settingsItem = menu.findItem(R.id.settings);
        MenuItem pastOrdersItem = menu.findItem(R.id.past_orders);
        MenuItem finishOrdersItem = menu.findItem(R.id.finish_orders);
        settingsItem.setVisible(false);
        pastOrdersItem.setVisible(true);
        finishOrdersItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the finish-orders item is reported as consumed here; any other item returns false,
        // so menu handling continues past this fragment.
        return item.getItemId() == R.id.finish_orders;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for every later lookup (preferences, strings, system services, dialogs), so all of
        // them assume the fragment is attached.
        this.context = context;
    }

    private LinearLayout infoWrapper, timeSetWrapper, soundsWrapper;
    private DbHelper database;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);
        // findViews must run before setInitialData, which writes into the bound views and would
        // otherwise hit null fields.
        database = new DbHelper(context);
        findViews(view);
        setInitialData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Each branch saves the picked URI as a string, then reads it back from preferences to
        // build the label, so the text matches what was stored; a cancelled picker or a null
        // picked URI leaves the stored sound unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == NEW_ORDER_SOUND) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                SharedPref.setNewOrderSound(context, (uri.toString()));
                txtNewOrderReceive.setText(Utility.getRingingToneName(context, Uri.parse(SharedPref.getNewOrderSound(context))));
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == EDIT_ORDER_SOUND) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                SharedPref.setEditOrderSound(context, (uri.toString()));
                txtEditOrderReceive.setText(Utility.getRingingToneName(context, Uri.parse(SharedPref.getEditOrderSound(context))));
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == CANCELED_ORDER_SOUND) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                SharedPref.setCancelOrderSound(context, (uri.toString()));
                txtCancelOrderReceive.setText(Utility.getRingingToneName(context, Uri.parse(SharedPref.getCancelOrderSound(context))));
            }
        }
    }

    public void setInitialData() {
        // Defaults shown if the Wi-Fi lookup throws: an empty address and the not-connected text.
        String ip = "";
        String ssid = context.getString(R.string.not_connect_to_wifi);
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            // The platform's integer address is turned into bytes with BigInteger, reordered by
            // Utility.reverse, then formatted; InetAddress.getByAddress throws unless it gets
            // exactly 4 or 16 bytes, and that lands in the catch below with ssid still at its
            // default.
            ip = InetAddress.getByAddress(Utility.reverse(BigInteger.valueOf(wifiInfo.getIpAddress()).toByteArray())).getHostAddress();
            ssid = wifiInfo.getSSID();
            System.out.println("____MyIp___ " + ip + " " + ssid);
        } catch (Exception ex) {
            System.out.println("____MyIp___ " + ex.toString());
        }
        txtAppVersion.setText(BuildConfig.VERSION_NAME);
        txtIpAddress.setText(ip);
        txtWifiNetwork.setText(ssid);
        // Stored thresholds are read as whole seconds and formatted by getTimeString.
        txtTimeWarning.setText(getTimeString(SharedPref.getWaringColor(context)));
        txtTimeLate.setText(getTimeString(SharedPref.getLateColor(context)));
        txtTimeDisappear.setText(getTimeString(SharedPref.getOrderDisappearTime(context)));
        txtNewOrderReceive.setText(Utility.getRingingToneName(context, Uri.parse(SharedPref.getNewOrderSound(context))));
        txtEditOrderReceive.setText(Utility.getRingingToneName(context, Uri.parse(SharedPref.getEditOrderSound(context))));
        txtCancelOrderReceive.setText(Utility.getRingingToneName(context, Uri.parse(SharedPref.getCancelOrderSound(context))));
        // Always ends on the main info panel, with the timing and sounds panels hidden.
        showOthers();
    }

    /**
     * Splits a count of seconds into minutes and remainder: 45 gives "45 Seconds", 120 gives "2
     * Minutes", 125 gives "2 Minutes 5 Seconds", and 0 gives "0 Seconds", since the minutes check
     * comes first.
     */
    private String getTimeString(int number) {
        int seconds = number % 60;
        int minutes = number / 60;
        if (minutes == 0) {
            return seconds + " Seconds";
        } else if (seconds == 0) {
            return minutes + " Minutes";
        } else {
            return minutes + " Minutes " + seconds + " Seconds";
        }
    }

    @Override
    public void onClick(View view) {
        if (view == timeLate) {
            // The row is disabled while its dialog is open so repeated taps cannot stack several
            // dialogs; dismissListener re-enables it.
            timeLate.setEnabled(false);
            TimeAddDialog timeLateDialog = new TimeAddDialog(context, context.getString(R.string.time_until_late_color_seconds)) {
                @Override
                public void dismissListener() {
                    timeLate.setEnabled(true);
                    // Re-reads the stored value instead of using anything from the dialog, so the
                    // label shows whatever is saved once the dialog closes, including an unchanged
                    // value.
                    txtTimeLate.setText(getTimeString(SharedPref.getLateColor(Settings.this.context)));
                }
            };
            timeLateDialog.showDialog();
        } else if (view == timeWarning) {
            timeWarning.setEnabled(false);
            TimeAddDialog timeWarningDialog = new TimeAddDialog(context, context.getString(R.string.time_until_waring_color_seconds)) {
                @Override
                public void dismissListener() {
                    timeWarning.setEnabled(true);
                    txtTimeWarning.setText(getTimeString(SharedPref.getWaringColor(Settings.this.context)));
                }
            };
            timeWarningDialog.showDialog();
        } else if (view == timeDisappear) {
            timeDisappear.setEnabled(false);
            TimeAddDialog timeDisappearDialog = new TimeAddDialog(context, context.getString(R.string.finish_cancel_order_disappear_time_out_seconds)) {
                @Override
                public void dismissListener() {
                    timeDisappear.setEnabled(true);
                    txtTimeDisappear.setText(getTimeString(SharedPref.getOrderDisappearTime(Settings.this.context)));
                }
            };
            timeDisappearDialog.showDialog();
        } else if (view == newOrderReceive) {
            // The currently stored tone is passed as the picker's existing URI so the picker opens
            // with it preselected.
            changeNotificationSound(NEW_ORDER_SOUND, context.getString(R.string.new_order_notification_sound), Uri.parse(SharedPref.getNewOrderSound(context)));
        } else if (view == editOrderReceive) {
            changeNotificationSound(EDIT_ORDER_SOUND, context.getString(R.string.edit_order_notification_sound), Uri.parse(SharedPref.getEditOrderSound(context)));
        } else if (view == cancelOrderReceive) {
            changeNotificationSound(CANCELED_ORDER_SOUND, context.getString(R.string.cancel_order_notification_sound), Uri.parse(SharedPref.getCancelOrderSound(context)));
        } else if (view == openSetTime) {
            // Swaps the main panel for the timing panel; showOthers is the way back.
            setOpenSetTime();
        } else if (view == openSounds) {
            setOpenSounds();
        }
    }

    /**
     * Restores the main state: info panel and both opener rows visible, both sub-panels gone.
     */
    public void showOthers() {
        openSetTime.setVisibility(View.VISIBLE);
        openSounds.setVisibility(View.VISIBLE);
        infoWrapper.setVisibility(View.VISIBLE);
        timeSetWrapper.setVisibility(View.GONE);
        soundsWrapper.setVisibility(View.GONE);
    }

    /**
     * The opener rows are hidden along with the info panel, so from here only the timing rows are
     * tappable.
     */
    private void setOpenSetTime() {
        timeSetWrapper.setVisibility(View.VISIBLE);
        infoWrapper.setVisibility(View.GONE);
        soundsWrapper.setVisibility(View.GONE);
        openSetTime.setVisibility(View.GONE);
        openSounds.setVisibility(View.GONE);
    }

    /**
     * Same as setOpenSetTime but shows the sounds panel instead of the timing panel.
     */
    private void setOpenSounds() {
        timeSetWrapper.setVisibility(View.GONE);
        infoWrapper.setVisibility(View.GONE);
        soundsWrapper.setVisibility(View.VISIBLE);
        openSetTime.setVisibility(View.GONE);
        openSounds.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true while either sub-panel is showing and false on the main panel; this method
        // only reports the state and does not switch panels.
        return timeSetWrapper.getVisibility() == View.VISIBLE || soundsWrapper.getVisibility() == View.VISIBLE;
    }

    /**
     * Starts the system picker limited to notification tones, with the given title; the chosen
     * tone comes back to onActivityResult under the same request code.
     */
    private void changeNotificationSound(int requestCode, String title, Uri existingUri) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Each clickable row gets this fragment as its listener, and onClick tells them apart by
     * comparing view identity, so a row without a listener here would do nothing when tapped.
     */
    private void findViews(View view) {
        txtTimeWarning = view.findViewById(R.id.txt_time_warning);
        txtTimeLate = view.findViewById(R.id.txt_time_late);
        txtWifiNetwork = view.findViewById(R.id.txt_wifi_network);
        txtIpAddress = view.findViewById(R.id.txt_ip_address);
        timeLate = view.findViewById(R.id.time_late);
        timeLate.setOnClickListener(this);
        timeWarning = view.findViewById(R.id.time_warning);
        timeWarning.setOnClickListener(this);
        txtAppVersion = view.findViewById(R.id.txt_app_version);
        timeDisappear = view.findViewById(R.id.time_disappear);
        timeDisappear.setOnClickListener(this);
        txtTimeDisappear = view.findViewById(R.id.txt_time_disappear);
        newOrderReceive = view.findViewById(R.id.new_order_receive);
        newOrderReceive.setOnClickListener(this);
        txtNewOrderReceive = view.findViewById(R.id.txt_new_order_receive);
        editOrderReceive = view.findViewById(R.id.edit_order_receive);
        editOrderReceive.setOnClickListener(this);
        txtEditOrderReceive = view.findViewById(R.id.txt_edit_order_receive);
        cancelOrderReceive = view.findViewById(R.id.cancel_order_receive);
        cancelOrderReceive.setOnClickListener(this);
        txtCancelOrderReceive = view.findViewById(R.id.txt_cancel_order_receive);
        openSetTime = view.findViewById(R.id.open_set_time);
        openSetTime.setOnClickListener(this);
        openSounds = view.findViewById(R.id.open_sounds);
        openSounds.setOnClickListener(this);
        timeSetWrapper = view.findViewById(R.id.time_set_wrapper);
        soundsWrapper = view.findViewById(R.id.sounds_wrapper);
        infoWrapper = view.findViewById(R.id.info_wrapper);
    }
}
