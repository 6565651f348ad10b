/*
 * Provides static helpers: status code constants, grid sizing from the screen width, keyboard
 * control, waiting-time computation, database-change detection backed by SharedPref, and ringtone
 * playback. calWaitingTime and getTimeDifference both parse "yyyy-MM-dd HH:mm:ss" timestamps and
 * split the millisecond difference into units. They pass those units as plain decimal strings to
 * getWaitingTimeSortString or getWaitingTimeLongString. Create_ICON_DIR keeps its result in a
 * static field; the other methods hold no state.
 */
package com.dranetia.kotdisplay.utill;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dranetia.kotdisplay.model.BucketItem;
import com.dranetia.kotdisplay.model.WaitingTime;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Utility {

    /**
     * Order status codes. HIDE_ORDER, NORMAL_ITEM and ITEM_NOT_FINISH below all share the value 0,
     * so the value alone does not tell them apart.
     */
    public static int NORMAL_ORDER = 1;
    public static int FINISH_ORDER = 2;
    public static int REOPEN_ORDER = 3;
    public static int CANCEL_ORDER = 4;

    // item status
    public static int  HIDE_ORDER = 0;
    public static int NORMAL_ITEM = 0;
    public static int NEW_ITEM = 1;
    public static int CANCEL_ITEM = 2;
    // item status end

    // item_finish status
    public static int ITEM_FINISH = 1;
    public static int ITEM_NOT_FINISH = 0;

    /**
     * Set by Create_ICON_DIR; null until that method has run once.
     */
    private static File ICONS_DIR;

    /**
     * Creates the folder, if absent, inside the app-private directory that Context.getDir returns.
     * Any exception is swallowed and the last cached value, possibly null, is returned.
     */
    public static File Create_ICON_DIR(Context context) {

        try {
            String folder_main = "/DraneTiaLite_Image/";
            ICONS_DIR = new File(context.getDir(Environment.DIRECTORY_DOWNLOADS, context.MODE_PRIVATE), folder_main);
            if (!ICONS_DIR.exists()) {
                ICONS_DIR.mkdirs();
                System.out.println("exists");
            }
        } catch (Exception e) {
            System.out.println("Created");
        }

        return ICONS_DIR;

    }

    /**
     * Gives the diagonal in inches from pixels divided by dots per inch on each axis: 1920/160 =
     * 12 and 1200/160 = 7.5 give sqrt(144 + 56.25) ≈ 14.15.
     */
    public static double getScreenSizeInches(Context context){

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);

      return Math.sqrt(x+y);

    }


    /**
     * Returns a column width in pixels, not a count: the pixel width divided by 2 to 5 depending
     * on the width in dp. For example, 1600 px at density 2 is 800 dp, which divides by 3 to give
     * 533 px. count only appears in the log line.
     */
    public static int setColumn(Context context,int count) {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = Math.round(dm.widthPixels / dm.density);
        int columnWidth = Math.round(dm.widthPixels);
        System.out.println("SDSD "+screenWidth+" -- "+count*6);
        int col = 2;
        if(screenWidth <=700){
            col = columnWidth / 2;
            System.out.println("smsm 1");
        }else{
            if(screenWidth<=1000){
                col = columnWidth/3;
                System.out.println("smsm 2");
            }else {
                if(screenWidth<=1300){
                    col = columnWidth / 4;
                    System.out.println("smsm 3");
                }else{
                    col = columnWidth / 5;
                    System.out.println("smsm 4");
                }
            }
        }

        return col;
    }

    /**
     * Maps the width in dp to a count: up to 700 gives 2, up to 900 gives 3, up to 1300 gives 4,
     * and wider gives 5.
     */
    public static int getColumnCount(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = Math.round(dm.widthPixels / dm.density);
        int columnWidth = Math.round(dm.widthPixels);
        System.out.println("SDSD "+screenWidth);
        int col = 2;
        if(screenWidth <=700){
            col = 2;
        }else{
            if(screenWidth>700 && screenWidth<=900){
                col = 3;
            }else {
                if(screenWidth>900 && screenWidth<=1300){
                    col = 4;
                }else if(screenWidth>1300){
                    col = 5;
                }
            }
        }

        return col;
    }

    /**
     * Selectors for the timeStringType argument of getTimeDifference.
     */
    public static final int LONG_TIME = 1;
    public static final int SHORT_TIME = 0;


    /**
     * TextUtils.split returns an empty array for empty input and keeps trailing empty pieces, so
     * "a,b," yields three elements. Copying into an ArrayList makes the result resizable.
     */
    public static ArrayList<String> splitCommaSeperatedString(String input) {
        String[] items = TextUtils.split(input, ",");
        return new ArrayList<String>(Arrays.asList(items));
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to pass.
     */
    public static void hideKeyboad(Activity activity) {
        if (activity.getCurrentFocus() != null) {

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void openKeyBoard(Activity activity,EditText surchargeBottomSheet) {

        // Focus has to come first so the keyboard request has a focused target.
        surchargeBottomSheet.requestFocus();
        InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(surchargeBottomSheet, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Returns true as soon as any item has cancelItem or newItem equal to 1; an empty list gives
     * false.
     */
    public static boolean isReopen(List<BucketItem> orderItems){
        boolean isReopen =false;
        for (BucketItem item :orderItems) {
            if(item.cancelItem == 1 || item.newItem == 1){
                isReopen = true;
                break;
            }
        }
        return isReopen;
    }

    /**
     * Measures from createdTime, parsed in the default time zone, up to now, with days uncapped.
     * For example, 3,725,000 ms gives "1 : 02 : 05". On failure the string stays empty and the
     * seconds stay 0.
     */
    public static WaitingTime calWaitingTime(String createdTime){
        WaitingTime waitingTime = new WaitingTime();
        String waitingTimesting = "";
        long diff = 0;
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            Date mDate = format.parse(createdTime);
            Date currentDate = new Date();

            diff = currentDate.getTime() - mDate.getTime();
            long seconds = diff / 1000 % 60;
            long minutes = diff / (60 * 1000) % 60;
            long hours = diff / (60 * 60 * 1000) % 24;
            long days = diff / (24 * 60 * 60 * 1000);
            waitingTimesting = getWaitingTimeSortString(String.valueOf(days),String.valueOf(hours),String.valueOf(minutes),String.valueOf(seconds));

        } catch (Exception e) {
            e.printStackTrace();
        }
        waitingTime.waitingTime = waitingTimesting;
        waitingTime.waitingTimeLong = TimeUnit.MILLISECONDS.toSeconds(diff);
        return waitingTime;
    }

    /**
     * Compares the database file's modification time with the one stored by the previous call,
     * then stores the new one. A second call with no file change therefore returns false.
     */
    public static boolean isUpdateDataBase(Context context){

        long date = context.getDatabasePath("kot_items_db").lastModified();
        long prDate = SharedPref.getLastDbUpdateTime(context);
        boolean update = prDate < date;
        SharedPref.setLastDbUpdateTime(context,date);

        return update;
    }

    /**
     * Keeps up to three decimals, drops trailing zeros and uses no grouping: 3.14159 gives "3.142"
     * and 12.50 gives "12.5".
     */
    public static String getNumberString(double number){
        DecimalFormat format = new DecimalFormat("#####.###");
        return format.format(number);
    }

    /**
     * Measures d2 minus d1, both in "yyyy-MM-dd HH:mm:ss". On a parse failure the WaitingTime is
     * returned as freshly constructed.
     */
    public static WaitingTime getTimeDifference(String d1,String d2,int timeStringType) {
        WaitingTime waitingTime = new WaitingTime();
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            // Assign dates to variables
            Date mDate = format.parse(d1);
            Date currentDate = format.parse(d2);

            // Calculate time difference in milliseconds
            long diff = currentDate.getTime() - mDate.getTime();

            // Calculate difference between the two dates
            // Show difference between two dates
            long seconds = diff / 1000 % 60;
            long minutes = diff / (60 * 1000) % 60;
            long hours = diff / (60 * 60 * 1000) % 24;
            long days = diff / (24 * 60 * 60 * 1000) % 365;
            // The 365L forces long arithmetic: 365 days of 86,400,000 ms is 31,536,000,000, beyond
            // int range.
            long years = diff / (365L * 24 * 60 * 60 * 1000);


            System.out.print(
                    "Difference between two dates is: " + d1 + " --- " + d2+" - "+ diff+" - ");
            System.out.println(
                    years + " years, "
                            + days + " days, " + hours + " hours, " + minutes + " minutes, " + seconds + " seconds");

            // Only SHORT_TIME picks the compact form; any other value, not just LONG_TIME, gives
            // the worded one.
            if(timeStringType == SHORT_TIME){
            waitingTime.waitingTime = getWaitingTimeSortString(String.valueOf(days),String.valueOf(hours),String.valueOf(minutes),String.valueOf(seconds));

            }else{
                waitingTime.waitingTime = getWaitingTimeLongString(String.valueOf(days),String.valueOf(hours),String.valueOf(minutes),String.valueOf(seconds));
            }
            waitingTime.waitingTimeLong = TimeUnit.MILLISECONDS.toSeconds(diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return waitingTime;
    }




    /**
     * Builds "d : h : mm : ss", leaving off leading zero units; inputs are compared with the
     * literal "0", so they must be unpadded. Seconds are always two digits and minutes are two
     * digits once shown. For example, ("2","0","0","9") gives "2 : 0 : 00 : 09".
     */
    public static String getWaitingTimeSortString(String day,String hours,String minute,String second){
        String wTime = second;
        if(wTime.length()==1){
            wTime = "0"+wTime;
        }
        if(!minute.equals("0") || !hours.equals("0") || !day.equals("0")){
                if(minute.length()==1){
                    minute = "0"+minute;
                    wTime =minute+" : "+wTime;
                }
            else{
                    wTime =minute+" : "+wTime;
                }
            }

        if(!hours.equals("0") || !day.equals("0")){

                wTime =hours+" : "+wTime;
            }
        if(!day.equals("0")){

                wTime =day+" : "+wTime;
            }

        return wTime;
    }
    /**
     * Shows each unit only when that unit itself is non-zero, so zeros in the middle are skipped:
     * ("1","0","0","5") gives "1 Days, 05 Seconds". Seconds always appear, padded to two digits.
     */
    public static String getWaitingTimeLongString(String day,String hours,String minute,String second){
        String wTime = second;

        System.out.println("____YYYYY____ "+wTime);
        if(wTime.length()==1){
            wTime = "0"+wTime+" Seconds";
        }else{
            wTime = wTime+" Seconds";
        }

        if(!minute.equals("0")){
            if(minute.length()==1){
                minute = "0"+minute;
                wTime =minute+" Minutes, "+wTime;
            }
            else{
                wTime =minute+" Minutes, "+wTime;
            }
        }

        if(!hours.equals("0")){

            wTime =hours+" Hours, "+wTime;
        }
        if(!day.equals("0")){

            wTime =day+" Days, "+wTime;
        }

        return wTime;
    }


    /**
     * Returns a new array in reverse order and leaves the input unchanged: {1,2,3} gives {3,2,1}.
     */
    public static byte[] reverse(byte[] p_array){
        int length = p_array.length;
        byte[] reversed = new byte[length];
        int j = length;

        for (int i = 0; i < length; i++) {
            j--;
            reversed[j] = p_array[i];
        }

        return reversed;
    }

    /**
     * Reformats to day, abbreviated month, year and a 12-hour clock with AM/PM marker, following
     * the default locale. Unparseable input comes back unchanged.
     */
    public static String convertDateTime(String orderTime) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        try {
            Date date = format.parse(orderTime);
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
            orderTime = df.format(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return orderTime;
    }

    public static Point getLocationOnScreen(View view) {
        Point pos = new Point();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        pos.set(location[0],location[1]);
        return pos;

    }

    /**
     * Takes a URI in string form, such as the values the SharedPref sound getters return, and
     * plays it once.
     */
    public static void playNotification(Context context,String soundUri){
        Uri notification = Uri.parse(soundUri);
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        r.play();
    }

    public static String getRingingToneName(Context context,Uri soundUri){
        Ringtone r = RingtoneManager.getRingtone(context, soundUri);
        return r.getTitle(context);
    }



    /**
     * Resolves path under the external storage root. Returns true if the folder already existed or
     * was created, false only when mkdirs fails.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
                ret = false;
            }
        }
        return ret;
    }
}
