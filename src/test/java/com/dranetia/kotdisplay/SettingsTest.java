/*
 * Robolectric tests on a 1280x800 landscape mdpi screen that drive the board through its menu,
 * buttons, dialogs and back key, then check what SharedPref and DbHelper hold and what the screen
 * shows. setUp stores a display and IP so the board opens on its order panel, and installs a media
 * info provider that records each source the media player is given. That record lets a test tell
 * which sound a KOT played. The helpers openBoard, menu, tap and back each idle the main looper
 * after acting, so posted work such as fragment changes, dialogs and screen updates is done before
 * the next assertion.
 */
package com.dranetia.kotdisplay;

import static com.dranetia.kotdisplay.TestSupport.kot;
import static com.dranetia.kotdisplay.TestSupport.texts;
import static com.dranetia.kotdisplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranetia.kotdisplay.activity.MainActivity1;
import com.dranetia.kotdisplay.adapter.PastItemAdapter;
import com.dranetia.kotdisplay.fragment.OrderFragment;
import com.dranetia.kotdisplay.jobs.ReceiveKOT;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.SharedPref;
import com.dranetia.kotdisplay.utill.Utility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Past orders, settings and navigation in MainActivity1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DbHelper db = new DbHelper(context);
    /**
     * Filled by the media info provider set in setUp, one entry for each source the shadow media
     * player asks about, in order.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Set by openBoard; tests that never call it use no activity at all.
     */
    private MainActivity1 board;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // A duration of 1000 ms and no preparation delay, so any picked sound can be played.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        db.addDisplay("7", "K7D12", "POS-A", "12");
        db.insertMyIp("192.168.1.100", "Hot Kitchen");
    }

    private void openBoard() {
        board = Robolectric.buildActivity(MainActivity1.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        shadowOf(board).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        View view = board.findViewById(id);
        // Fails when the view is hidden, for example behind another panel, instead of clicking
        // something a user could not reach.
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        board.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView from the activity's current layout, so the id must belong to the panel now
     * shown.
     */
    private String text(int id) {
        return ((TextView) board.findViewById(id)).getText().toString();
    }

    @Test
    public void pastOrdersListNewestFirstAndReopen() throws Exception {
        ReceiveKOT receiveKOT = new ReceiveKOT(context);
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0"}));
        receiveKOT.extractData(kot("K2", 0, new String[]{"1:Soup:0:0"}));
        db.updateStatus("K1", Utility.FINISH_ORDER);
        db.updateStatus("K2", Utility.CANCEL_ORDER);
        db.updateStatus("K1", Utility.HIDE_ORDER);
        db.updateStatus("K2", Utility.HIDE_ORDER);
        // finish_date_time is set to fixed offsets from date_time, so the list shows exact
        // durations: K1 02:00 and K2 03:00.
        db.getWritableDatabase().execSQL("UPDATE header SET finish_date_time = datetime(date_time, ?) WHERE kot_no = ?", new Object[]{"+2 minutes", "K1"});
        db.getWritableDatabase().execSQL("UPDATE header SET finish_date_time = datetime(date_time, ?) WHERE kot_no = ?", new Object[]{"+3 minutes", "K2"});
        // The board opens only after the database is set up, so it starts with two past orders and
        // nothing on the board.
        openBoard();

        menu(R.id.past_orders);
        Dialog past = ShadowDialog.getLatestDialog();
        View window = past.getWindow().getDecorView();
        String list = texts(window);
        // (?s) lets .* cross line breaks; K2 comes before K1, and a cancelled order reads
        // "Canceled" with two spaces where a completed one reads "Completed" with one.
        assertTrue(list, list.matches("(?s)Past Orders\nKOT #:K2\n.*Canceled  within 03 Minutes, 00 Seconds\nKOT #:K1\n.*Completed within 02 Minutes, 00 Seconds\n"));

        ((View) past.findViewById(R.id.txt_kot_no).getParent()).performClick();
        // Clicking the first row's parent opens that order's detail inside the same dialog window.
        shadowOf(Looper.getMainLooper()).idle();
        String order = texts(window);
        // The detail shows "2 X" from qty 2 in TestSupport.kot and ends with the description "No
        // nuts".
        assertTrue(order, order.startsWith("KOT #:K2\nReopen\n2 X \nSoup\n"));
        assertTrue(order, order.endsWith("No nuts\n"));
        past.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back inside the dialog returns to the list and leaves the dialog open.
        assertTrue(texts(window).startsWith("Past Orders\nKOT #:K2\n"));

        ((View) past.findViewById(R.id.txt_kot_no).getParent()).performClick();
        // Reopen closes the dialog and sets REOPEN_ORDER; the board then shows K2 with its cashier
        // and masterKey, and only K1 is still a past order.
        past.findViewById(R.id.btn_reopen).performClick();
        assertFalse(past.isShowing());
        assertEquals(Utility.REOPEN_ORDER, db.getStatus("K2"));
        waitFor(() -> texts(board.getWindow().getDecorView()).contains("KOT #:K2\n , Anna\n , POS-A\n"));
        assertTrue(texts(board.getWindow().getDecorView()).contains("Re Opened"));
        assertEquals(1, db.getPastOrders().size());
    }

    @Test
    public void aPastOrderRowReusedForAnotherItemShowsOnlyThatItem() throws Exception {
        // Burger has the Cheese addon, Tea is cancelled (cancelItem 1) and Soup is plain; one row
        // view is bound to each in turn.
        new ReceiveKOT(context).extractData(kot("K1", 0, new String[]{"1:Burger:0:0", "2:Tea:0:1", "3:Soup:0:0"}, "1:Cheese"));
        PastItemAdapter adapter = new PastItemAdapter(context, db.getOrderByKotNumber("K1"));
        // One holder is reused for every position, as a recycled row would be.
        PastItemAdapter.MyViewHolder row = adapter.createViewHolder(new FrameLayout(context), 0);
        TextView name = row.itemView.findViewById(R.id.txt_item_name);
        TextView addon = row.itemView.findViewById(R.id.txt_addon);
        // Each bind must reset what the last one set: Tea must hide Burger's addon, and Soup must
        // clear Tea's strike-through.
        adapter.bindViewHolder(row, 0);
        assertEquals("Cheese", addon.getText().toString());
        adapter.bindViewHolder(row, 1);
        assertEquals("Tea", name.getText().toString());
        assertTrue((name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, addon.getVisibility());
        adapter.bindViewHolder(row, 2);
        assertEquals(0, name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Taps a row of the time panel and returns the dialog that the tap opened.
     */
    private Dialog timeDialog(int row) {
        tap(row);
        return ShadowDialog.getLatestDialog();
    }

    private void setTime(Dialog dialog, String minutes, String seconds) {
        ((EditText) dialog.findViewById(R.id.edt_time_m)).setText(minutes);
        ((EditText) dialog.findViewById(R.id.edt_time_s)).setText(seconds);
        // OK validates and stores the time; a rejected time keeps the dialog open and shows a
        // toast.
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row starts the system ringtone picker, and receiveResult hands the chosen URI back to
     * the board as a picker would.
     */
    private Uri pickSound(int row, String uri) {
        tap(row);
        Intent picker = shadowOf(board).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(board).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(uri)));
        shadowOf(Looper.getMainLooper()).idle();
        return Uri.parse(uri);
    }

    @Test
    public void settingsStoreTimesAndSoundsThatTheBoardUses() throws Exception {
        openBoard();
        menu(R.id.settings);
        assertEquals("Settings", text(R.id.title));
        // The settings panel shows the app version.
        assertEquals("2.1", text(R.id.txt_app_version));

        tap(R.id.open_set_time);
        Dialog warning = timeDialog(R.id.time_warning);
        // The warning time starts at 5 minutes 0 seconds.
        assertEquals("5 0", ((EditText) warning.findViewById(R.id.edt_time_m)).getText() + " " + ((EditText) warning.findViewById(R.id.edt_time_s)).getText());
        setTime(warning, "1", "30");
        assertFalse(warning.isShowing());
        // The time is stored in seconds: 1 minute 30 seconds gives 60 + 30 = 90.
        assertEquals(90, SharedPref.getWaringColor(context));
        assertEquals("1 Minutes 30 Seconds", text(R.id.txt_time_warning));
        // Empty minutes count as none, so the disappear time becomes 4 seconds.
        setTime(timeDialog(R.id.time_disappear), "", "4");
        assertEquals("4 Seconds", text(R.id.txt_time_disappear));

        // Back leaves the time panel for the settings list, where the sounds row can be tapped.
        back();
        tap(R.id.open_sounds);
        Uri newSound = pickSound(R.id.new_order_receive, "content://media/internal/audio/media/11");
        Uri editSound = pickSound(R.id.edit_order_receive, "content://media/internal/audio/media/12");
        Uri cancelSound = pickSound(R.id.cancel_order_receive, "content://media/internal/audio/media/13");
        assertEquals(newSound.toString(), SharedPref.getNewOrderSound(context));
        // The row for the edit sound shows "12" for the URI ending in /12.
        assertEquals("12", text(R.id.txt_edit_order_receive));

        ReceiveKOT receiveKOT = new ReceiveKOT(context);
        Uri[] sounds = {newSound, editSound, cancelSound};
        // The three KOTs are a new order, an edit with Soup now cancelled, and a cancel; each must
        // play its own picked sound.
        String[] kots = {kot("K1", 0, new String[]{"1:Soup:0:0"}), kot("K1", 0, new String[]{"1:Soup:0:1"}), kot("K1", 1, new String[0])};
        for (int i = 0; i < kots.length; i++) {
            // Cleared before each KOT, so only the last source played for that KOT is compared.
            played.clear();
            receiveKOT.extractData(kots[i]);
            assertEquals(DataSource.toDataSource(context, sounds[i]), played.get(played.size() - 1));
        }
        // the disappear time set above hides the cancelled order after 4 s
        assertEquals(Utility.CANCEL_ORDER, db.getStatus("K1"));
        // Two backs leave the sounds panel and then settings, so the board is showing again.
        back();
        back();
        waitFor(() -> texts(board.getWindow().getDecorView()).contains("Canceled"));
        // Five seconds of clock pass, more than the 4-second disappear time, so the cancelled
        // order is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Utility.HIDE_ORDER, db.getStatus("K1"));
    }

    @Test
    public void backAndMenuMoveBetweenPanelsAndExitTakesTwoBacks() {
        openBoard();
        menu(R.id.settings);
        tap(R.id.open_sounds);
        back();
        assertTrue(board.findViewById(R.id.open_set_time).isShown());
        back();
        assertTrue(board.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof OrderFragment);
        menu(R.id.settings);
        // Choosing finished orders from settings also puts the order panel back.
        menu(R.id.finish_orders);
        assertTrue(board.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof OrderFragment);
        // each panel replaces the one before: no settings left under the board to take its taps
        assertEquals(1, board.getSupportFragmentManager().getFragments().size());
        assertEquals("Hot Kitchen", text(R.id.title));

        // The first back on the board only shows a toast.
        back();
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(board.isFinishing());
        // 2100 ms later the first press has expired, so the next back is a first press again and
        // does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back();
        assertFalse(board.isFinishing());
        // A back right after the previous one finishes the activity.
        back();
        assertTrue(board.isFinishing());
    }

    @Test
    public void timesMustBePositiveWarningBelowLateAndSecondsBelowSixty() {
        openBoard();
        menu(R.id.settings);
        tap(R.id.open_set_time);
        Dialog warning = timeDialog(R.id.time_warning);
        // 0 minutes 0 seconds is rejected.
        setTime(warning, "0", "0");
        assertEquals(context.getString(R.string.please_enter_valid_time), ShadowToast.getTextOfLatestToast());
        // A warning of 10:00 equals the late time and is rejected, so the stored warning stays 300
        // s (5:00).
        setTime(warning, "10", "0");
        assertEquals(context.getString(R.string.waring_color_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(warning.isShowing());
        assertEquals(300, SharedPref.getWaringColor(context));
        warning.findViewById(R.id.cancel).performClick();

        Dialog late = timeDialog(R.id.time_late);
        // A late time of 5:00 equals the warning time and is rejected, so the stored late time
        // stays 600 s (10:00).
        setTime(late, "5", "0");
        assertEquals(context.getString(R.string.late_color_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(600, SharedPref.getLateColor(context));

        EditText seconds = late.findViewById(R.id.edt_time_s);
        // The seconds field drops input that would make it 60 or more, or that is not a digit: "7"
        // then "5" would give 75 and "x" is no digit, so both stay "7"; "59" is accepted.
        seconds.setText("");
        seconds.append("7");
        seconds.append("5");
        assertEquals("7", seconds.getText().toString());
        seconds.append("x");
        assertEquals("7", seconds.getText().toString());
        seconds.setText("59");
        assertEquals("59", seconds.getText().toString());
    }
}
