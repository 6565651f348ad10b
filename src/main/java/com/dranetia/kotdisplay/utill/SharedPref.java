/*
 * Reads and writes settings in the default shared preferences, with one static getter/setter pair
 * per key. Every getter supplies a fallback when its key is unset. Every setter uses apply(),
 * which updates the in-memory values at once and writes to disk in the background. The Context
 * only serves to reach that same preferences file, so a value written through one Context is seen
 * by later reads through another.
 */
package com.dranetia.kotdisplay.utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;

import androidx.preference.PreferenceManager;

public class SharedPref {

    /**
     * Preference key names; renaming one leaves values already saved under the old name
     * unreachable.
     */
    private static final String NOTIFICATION_SOUND = "notification_sound";
    private static final String WARNING_COLOR = "warning_color";
    private static final String LATE_COLOR = "late_color";
    private static final String ORDER_DISAPPEAR_TIME = "order_disappear_time";
    private static final String DB_LAST_UPDATE_TIME = "db_last_update_time";

    private static final String NEW_ORDER_SOUND = "new_order_sound";


    private static final String EDIT_ORDER_SOUND = "edit_order_sound";

    private static final String CANCEL_ORDER_SOUND = "cancel_order_sound";

    /**
     * Returns 0 when nothing was stored, so any positive file timestamp compares as newer on first
     * use.
     */
    public static long getLastDbUpdateTime(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(DB_LAST_UPDATE_TIME, 0);
    }

    public static void setLastDbUpdateTime(Context context, long lastTime){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(DB_LAST_UPDATE_TIME,lastTime);
        editor.apply();
    }

    /**
     * Defaults to true, so sound stays on until it is explicitly turned off.
     */
    public static boolean getOrderNotificationSound(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(NOTIFICATION_SOUND, true);
    }

    public static void setOrderNotificationSound(Context context,  boolean soundSupport){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(NOTIFICATION_SOUND,soundSupport);
        preferencesEditor.apply();
    }

    /**
     * Returns the int stored under WARNING_COLOR, or 300 when unset.
     */
    public static int getWaringColor(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(WARNING_COLOR,300);
    }

    /**
     * Stores the value passed as time under WARNING_COLOR; later reads see it at once, even before
     * apply() reaches disk.
     */
    public static void setWaringColor(Context context,  int time){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(WARNING_COLOR,time);
        preferencesEditor.apply();
    }

    /**
     * Returns the int stored under LATE_COLOR, or 600 when unset.
     */
    public static int getLateColor(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(LATE_COLOR,600);
    }

    public static void setLateColor(Context context,  int time){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(LATE_COLOR,time);
        preferencesEditor.apply();
    }

    /**
     * Falls back to 10 when no value has been saved.
     */
    public static int getOrderDisappearTime(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(ORDER_DISAPPEAR_TIME,10);
    }

    public static void setOrderDisappearTime(Context context,  int time){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(ORDER_DISAPPEAR_TIME,time);
        preferencesEditor.apply();
    }


    /**
     * Falls back to the string form of the system default notification sound URI, so the result
     * can go straight to Utility.playNotification.
     */
    public static String getNewOrderSound(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(NEW_ORDER_SOUND,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    /**
     * Stores whatever string it is given, with no check that it parses as a URI.
     */
    public static void setNewOrderSound(Context context,  String sound){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString(NEW_ORDER_SOUND,sound);
        preferencesEditor.apply();
    }

    /**
     * Uses the same fallback as the new-order sound. The three sound keys are independent, so
     * changing one leaves the others as they are.
     */
    public static String getEditOrderSound(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(EDIT_ORDER_SOUND,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    public static void setEditOrderSound(Context context,  String sound){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString(EDIT_ORDER_SOUND,sound);
        preferencesEditor.apply();
    }

    public static String getCancelOrderSound(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(CANCEL_ORDER_SOUND,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    /**
     * Overwrites only the cancel-order value; getCancelOrderSound returns this string from then on
     * instead of the default.
     */
    public static void setCancelOrderSound(Context context,  String sound){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString(CANCEL_ORDER_SOUND,sound);
        preferencesEditor.apply();
    }

}
