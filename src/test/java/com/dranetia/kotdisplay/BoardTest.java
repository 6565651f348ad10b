/*
 * Robolectric tests of the MainActivity1 order board on a landscape tablet screen. Each test feeds
 * KOT messages through ReceiveKOT.extractData into the database, opens the board and waits until a
 * given label appears in the view tree. It then checks the rendered texts, colours, Timer threads,
 * the finish dialog, the notice sent over a socket and what the database holds afterwards. setUp
 * registers the display and stores the IP and the display name that the board's title shows.
 */
package com.dranetia.kotdisplay;

import static com.dranetia.kotdisplay.TestSupport.kot;
import static com.dranetia.kotdisplay.TestSupport.texts;
import static com.dranetia.kotdisplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranetia.kotdisplay.activity.MainActivity1;
import com.dranetia.kotdisplay.jobs.ReceiveKOT;
import com.dranetia.kotdisplay.model.FinishOrder;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.SharedPref;
import com.dranetia.kotdisplay.utill.Utility;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BoardTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The helper and the receiver use the same application context, so the orders that extractData
     * stores are the ones the board reads.
     */
    private final DbHelper db = new DbHelper(context);
    private final ReceiveKOT receiveKOT = new ReceiveKOT(context);

    @Before
    public void setUp() {
        TestSupport.playableSounds();
        db.addDisplay("7", "K7D12", "POS-A", "12");
        db.insertMyIp("192.168.1.100", "Hot Kitchen");
    }

    /**
     * Builds and fully sets up a fresh board. waitFor polls, so the test goes on only once the
     * board has shown the label, however long its loading takes.
     */
    private View openBoard(String shows) throws InterruptedException {
        return openBoard(Robolectric.buildActivity(MainActivity1.class).setup(), shows);
    }

    private View openBoard(ActivityController<MainActivity1> board, String shows) throws InterruptedException {
        View screen = board.get().getWindow().getDecorView();
        waitFor(() -> texts(screen).contains(shows));
        return screen;
    }

    /**
     * java.util.Timer threads are named Timer-0, Timer-1 and so on by default, so this counts the
     * live timers in the JVM, including any left by earlier tests. The tests therefore compare
     * counts, not absolute values.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the string. It returns
     * null when none matches, so a missing label surfaces as a NullPointerException in the caller.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int color(int id) {
        return ContextCompat.getColor(context, id);
    }

    @Test
    public void theBoardShowsACardPerOrderWithItsEdits() throws Exception {
        // K1 arrives twice. The second message changes Tea's last field from 0 to 1 and adds
        // Fries. The board is expected to show the edited order once, with Tea struck through in
        // red and Fries in green.
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0:well done", "2:Tea:0:0"}, "1:Cheese"));
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0:well done", "2:Tea:0:1", "3:Fries:1:0"}, "1:Cheese"));
        receiveKOT.extractData(kot("K2", 0, new String[]{"1:Soup:0:0"}));
        // Waits for K2's label, the later of the two orders, before reading the screen.
        View screen = openBoard("KOT #:K2");
        String shown = texts(screen);
        // Two orders, not three, because the second K1 message updates the first order instead of
        // adding a card.
        assertTrue(shown, shown.contains("Hot Kitchen | 2 Orders"));
        assertTrue(shown, shown.contains("KOT #:K1\n , Anna\n , POS-A\n"));
        assertTrue(shown, shown.contains("Table 4\nDine In\n"));
        assertTrue(shown, shown.contains("2 X \nBurger\nCheese\nNote: \nwell done\n"));
        assertTrue(shown, shown.contains("Fries\nNo nuts\n"));
        assertEquals(color(R.color.new_green), find(screen, "Fries").getCurrentTextColor());
        TextView cancelled = find(screen, "Tea");
        assertEquals(color(R.color.cancel_red), cancelled.getCurrentTextColor());
        assertNotEquals(0, cancelled.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void theBoardsTimersEndWhenTheirCardIsRebuiltOrTheBoardIsDestroyed() throws Exception {
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0"}));
        receiveKOT.extractData(kot("K2", 0, new String[]{"1:Soup:0:0"}));
        ActivityController<MainActivity1> board = Robolectric.buildActivity(MainActivity1.class).setup();
        View screen = openBoard(board, "KOT #:K2");
        // The count once the board is up is the baseline. Rebuilding K1's card must end its old
        // timer and start exactly one new one, so the count comes back to this value.
        long running = timerThreads();
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0", "2:Fries:1:0"}));
        waitFor(() -> texts(screen).contains("Fries"));
        waitFor(() -> timerThreads() == running);
        // Taking the activity through pause, stop and destroy must end one more Timer thread.
        board.pause().stop().destroy();
        waitFor(() -> timerThreads() == running - 1);
    }

    @Test
    public void theWaitingTimeColourFollowsTheThresholdsInSettings() throws Exception {
        // Thresholds in seconds. An age of 30 is below the warning value of 60, 90 lies between 60
        // and 120, and 200 is past the late value of 120, so each order should get a different
        // colour.
        SharedPref.setWaringColor(context, 60);
        SharedPref.setLateColor(context, 120);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int[] ages = {30, 90, 200};
        for (int i = 0; i < ages.length; i++) {
            receiveKOT.extractData(kot("K" + i, 0, new String[]{"1:Soup:0:0"}));
            // Backdates each header row's date_time, in the same yyyy-MM-dd HH:mm:ss form, so the
            // board works from the chosen age instead of the age at insert.
            db.getWritableDatabase().execSQL("UPDATE header SET date_time = ? WHERE kot_no = ?",
                    new Object[]{format.format(new Date(System.currentTimeMillis() - ages[i] * 1000L)), "K" + i});
        }
        View screen = openBoard("KOT #:K2");
        int[] colours = {R.color.time_0_300, R.color.time_300_600, R.color.time_600};
        for (int i = 0; i < ages.length; i++) {
            // The header that carries the colour is two levels above the KOT label.
            View header = (View) find(screen, "KOT #:K" + i).getParent().getParent();
            int expected = color(colours[i]);
            // Polled, since the colour may be applied after the card is first drawn.
            waitFor(() -> header.getBackground() instanceof ColorDrawable && ((ColorDrawable) header.getBackground()).getColor() == expected);
        }
    }

    /**
     * Taps the KOT header to open the confirm dialog, then presses its positive button: the same
     * path a user takes to finish an order.
     */
    private void finish(View screen, String kotLabel) {
        ((View) find(screen, kotLabel).getParent().getParent()).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aFinishedOrderIsSentToItsTerminalThenLeavesTheBoard() throws Exception {
        // Finished orders are set to leave the board 60 seconds after finishing.
        SharedPref.setOrderDisappearTime(context, 60);
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Soup:0:0"}));
        receiveKOT.extractData(kot("K2", 0, new String[]{"1:Tea:0:0"}));
        View screen = openBoard("KOT #:K2");

        // Nothing listens on the terminal port yet, so K1's notice cannot be delivered. The board
        // shows a toast, yet the order is still marked finished locally.
        finish(screen, "KOT #:K1");
        waitFor(() -> "Connection fail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Utility.FINISH_ORDER, db.getStatus("K1"));

        AtomicReference<String> notice = new AtomicReference<>();
        // A one-shot terminal on port 50100 reads a single writeUTF string, or records the
        // exception text, so the wait below ends either way.
        try (ServerSocket terminal = new ServerSocket(50100)) {
            new Thread(() -> {
                try (Socket socket = terminal.accept()) {
                    notice.set(new DataInputStream(socket.getInputStream()).readUTF());
                } catch (Exception e) {
                    notice.set(e.toString());
                }
            }).start();
            finish(screen, "KOT #:K2");
            waitFor(() -> notice.get() != null);
        }
        // Only K2 is in this notice, so K1's failed notice is not sent along with it; K1 stays
        // among the orders still to finish.
        assertEquals("[{\"uniqueId\":\"UK2\",\"kotNumber\":\"K2\",\"isFinished\":1,\"targetId\":\"12\"}]", notice.get());
        waitFor(() -> db.getOrdersToFinish().size() == 1);
        List<FinishOrder> unsent = db.getOrdersToFinish();
        assertEquals("K1", unsent.get(0).kotNumber);
        // Splitting on Finished with limit -1 gives one more part than there are matches, so 3
        // parts means both cards now show Finished.
        waitFor(() -> texts(screen).split("Finished\n", -1).length == 3);

        // Advancing the main looper by 61 seconds passes the 60-second disappear time. Both orders
        // then move from the open orders to the past orders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(db.getAllOrders().isEmpty());
        assertEquals(2, db.getPastOrders().size());
    }
}
