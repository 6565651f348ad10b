/*
 * Drives the older MainActivity board with orders fed through ReceiveKOT and backdated in the
 * header table. The tests check its help and empty pages, the IP dialog, receiver registration
 * across pause, and scheduled work after destroy. They also check card order, waiting times and
 * colours, finishing and removing cards, IP uploads to a local API, and the resending of unsent
 * finish notices. A listener on port 50100 stands in for the POS terminals and collects every
 * notice string it reads.
 */
package com.dranetia.kotdisplay;

import static com.dranetia.kotdisplay.TestSupport.kot;
import static com.dranetia.kotdisplay.TestSupport.texts;
import static com.dranetia.kotdisplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetia.kotdisplay.activity.MainActivity;
import com.dranetia.kotdisplay.jobs.ReceiveKOT;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.Utility;
import com.dranetia.kotdisplay.utill.WifiDirectBroadCastReciver;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** The legacy board, MainActivity, that the system may start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LegacyBoardTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DbHelper db = new DbHelper(context);
    private final ReceiveKOT receiveKOT = new ReceiveKOT(context);
    /**
     * Added to by the listener thread and read by the test thread, hence a list that allows
     * concurrent access.
     */
    private final List<String> notices = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        TestSupport.playableSounds();
        db.addDisplay("7", "K7D12", "POS-A", "12");
    }

    /**
     * Sets an order's date_time to now minus the given seconds, so the board works from that age:
     * 700 becomes a time 11 min 40 s ago.
     */
    private void age(String kotNumber, int seconds) {
        db.getWritableDatabase().execSQL("UPDATE header SET date_time = ? WHERE kot_no = ?", new Object[]{
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000L)), kotNumber});
    }

    /** A POS terminal taking finish notices on port 50100, as long as the test runs. */
    private ServerSocket terminal() throws Exception {
        ServerSocket terminal = new ServerSocket(50100);
        Thread listener = new Thread(() -> {
            while (true) {
                // Each connection carries one writeUTF string. Closing the server socket makes
                // accept throw, which ends the thread.
                try (Socket socket = terminal.accept()) {
                    notices.add(new DataInputStream(socket.getInputStream()).readUTF());
                } catch (Exception closed) {
                    return;
                }
            }
        });
        // A daemon, so a listener left waiting never keeps the JVM alive.
        listener.setDaemon(true);
        listener.start();
        return terminal;
    }

    private View card(MainActivity board, int position) {
        // The position must be laid out on screen, since findViewHolderForAdapterPosition gives
        // null otherwise.
        return ((RecyclerView) board.findViewById(R.id.recyclerview_id)).findViewHolderForAdapterPosition(position).itemView;
    }

    private int timeColour(View card) {
        // Reads the plain colour of the card's waiting-time strip.
        return ((ColorDrawable) card.findViewById(R.id.time_layout).getBackground()).getColor();
    }

    private void confirm(View card) {
        card.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation posted before the test checks the
        // board.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBoardShowsStoredOrdersWithTheirItemsAndATickingWaitingTime() throws Exception {
        ActivityController<MainActivity> empty = Robolectric.buildActivity(MainActivity.class).setup();
        // the first start shows the help page
        assertTrue(empty.get().findViewById(R.id.help_layout).isShown());
        // Skip leaves the help page, and with no orders stored the empty-board image shows.
        empty.get().findViewById(R.id.btn_skip).performClick();
        assertTrue(empty.get().findViewById(R.id.empty_img_layout).isShown());
        empty.get().findViewById(R.id.btn_ip).performClick();
        // No Wi-Fi address is set in this test, so the dialog shows 0.0.0.0.
        assertEquals("IP : 0.0.0.0\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // The Wi-Fi P2P receiver is registered while the board is resumed and unregistered on
        // pause, which leaves no receiver at all.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof WifiDirectBroadCastReciver));
        empty.pause();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        // once destroyed, its clock and its 8-s loop stop
        empty.stop().destroy();
        // Nine seconds covers a full 8-second loop period. A zero next-task time means nothing is
        // left scheduled on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        String[] kots = {"K1", "K2", "K3"};
        // 700 s is 11 min 40 s and 350 s is 5 min 50 s, shown as Waiting : 11 : 40 and 05 : 50.
        // The checks match only the tens digit of the seconds, so a few seconds of test time do
        // not break them.
        int[] ages = {700, 350, 10};
        for (int i = 0; i < kots.length; i++) {
            receiveKOT.extractData(kot(kots[i], 0, new String[]{"1:Burger:0:0"}, "1:Cheese"));
            age(kots[i], ages[i]);
        }
        MainActivity board = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = board.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("Waiting : 05 : 5"));
        String shown = texts(screen);
        // No display name is stored in this test, so the title starts with the separator.
        assertTrue(shown, shown.contains(" | 3 Orders"));
        assertTrue(shown, shown.contains("Order NO : \nPOS 1\nTable 4\nOrder Type : Dine In\nWaiting : 11 : 4"));
        assertTrue(shown, shown.contains("2 X \nBurger\nCheese\n"));
        String first = texts(card(board, 2));
        // The oldest card's text must change while the test waits, which shows that the waiting
        // time ticks.
        waitFor(() -> !texts(card(board, 2)).equals(first));
        // newest first: 10 s, 350 s, 700 s
        assertEquals(Color.parseColor("#34d176"), timeColour(card(board, 0)));
        assertEquals(Color.parseColor("#f0d154"), timeColour(card(board, 1)));
        assertEquals(Color.parseColor("#EC7063"), timeColour(card(board, 2)));
    }

    @Test
    public void tappingACardFinishesAnOpenOrderAndRemovesAFinishedOrCancelledOne() throws Exception {
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0"}));
        receiveKOT.extractData(kot("K2", 0, new String[]{"1:Soup:0:0"}));
        // A second K2 message with flag 1 and no items is expected to mark that order cancelled.
        // Its card, the newest, shows the cancel icon.
        receiveKOT.extractData(kot("K2", 1, new String[0]));
        MainActivity board = Robolectric.buildActivity(MainActivity.class).setup().get();
        board.findViewById(R.id.btn_skip).performClick();
        RecyclerView cards = board.findViewById(R.id.recyclerview_id);
        // Two cards, since the second K2 message changes the existing order instead of adding one.
        waitFor(() -> cards.getChildCount() == 2);
        assertTrue(card(board, 0).findViewById(R.id.cancel_img).isShown());

        try (ServerSocket terminal = terminal()) {
            // Card 1 is K1, the older order. Finishing it sends the terminal a notice holding its
            // unique id, its number and isFinished 1.
            confirm(card(board, 1));
            waitFor(() -> notices.size() == 1);
        }
        assertTrue(notices.get(0), notices.get(0).contains("\"uniqueId\":\"UK1\",\"kotNumber\":\"K1\",\"isFinished\":1"));
        assertEquals(Utility.FINISH_ORDER, db.getStatus("K1"));
        waitFor(() -> card(board, 1).findViewById(R.id.finish_img).isShown());
        // No field of the finished card may show the text null.
        assertFalse(texts(card(board, 1)), texts(card(board, 1)).contains("null"));
        // A delivered notice leaves no order waiting to be resent.
        waitFor(() -> db.getOrdersToFinish().isEmpty());

        // A second confirmation on the now finished K1 removes it, and confirming the cancelled K2
        // removes the last card.
        confirm(card(board, 1));
        View cancelled = card(board, 0);
        confirm(cancelled);
        assertEquals(0, cards.getAdapter().getItemCount());
        // a tap on the card while it leaves does nothing
        Dialog last = ShadowDialog.getLatestDialog();
        // The removed card's view is still held, yet tapping it opens no new dialog.
        cancelled.performClick();
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void itUploadsItsIpAtStartAndWhenItChanges() throws Exception {
        List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
        HttpServer api = TestSupport.startApi(requests, params -> "{\"result\":{\"Status\":1}}");
        try {
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setInetAddress(InetAddress.getByName("10.0.0.5"));
            WifiManager wifiManager = context.getSystemService(WifiManager.class);
            shadowOf(wifiManager).setConnectionInfo(wifi);
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> requests.size() == 1);
            assertEquals("UPLOAD_DATA 10.0.0.5 K7D12 POS-A 7", upload(requests.get(0)));

            shadowOf(wifi).setInetAddress(InetAddress.getByName("10.0.0.6"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            waitFor(() -> requests.size() == 2);
            assertEquals("UPLOAD_DATA 10.0.0.6 K7D12 POS-A 7", upload(requests.get(1)));
            assertEquals("10.0.0.6", db.getSavedIP());
        } finally {
            api.stop(0);
        }
    }

    /**
     * Joins the fields of an upload request in a fixed order, so one string comparison checks them
     * all.
     */
    private static String upload(Map<String, String> request) {
        return request.get("action") + " " + request.get("network_ip") + " " + request.get("display_key") + " " + request.get("master_key") + " " + request.get("display_id");
    }

    @Test
    public void unsentFinishNoticesAreResentToEachTerminalTogether() throws Exception {
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0"}));
        receiveKOT.extractData(kot("K2", 0, new String[]{"1:Soup:0:0"}));
        receiveKOT.extractData(kot("K3", 0, new String[]{"1:Tea:0:0"}).replace("POS-A", "POS-B").replace("127.0.0.1", "127.0.0.2"));
        for (String kot : new String[]{"K1", "K2", "K3"}) {
            // All three are marked finished before the board starts, so their notices are still
            // unsent when it opens.
            db.updateStatus(kot, Utility.FINISH_ORDER);
        }
        try (ServerSocket terminal = terminal()) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Two notices and an empty resend queue show that the board grouped the orders by
            // terminal and sent each group once.
            waitFor(() -> notices.size() == 2 && db.getOrdersToFinish().isEmpty());
        }
        // Sorting fixes the order, since the two notices may arrive either way.
        notices.sort(String::compareTo);
        // K1 and K2 must share one JSON array, with K1's object first.
        assertTrue(notices.get(0), notices.get(0).matches("\\[\\{[^]]*\"kotNumber\":\"K1\".*\\},\\{.*\"kotNumber\":\"K2\".*\\}\\]"));
        assertTrue(notices.get(1), notices.get(1).matches("\\[\\{.*\"kotNumber\":\"K3\".*\\}\\]"));
    }
}
