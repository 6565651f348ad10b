/*
 * Robolectric tests that feed KOT JSON, built by TestSupport.kot, into ReceiveKOT and check what
 * DbHelper holds afterwards: items with their statuses, addons, the order status and finish time,
 * and a log row for input that does not parse. One test opens MainActivity1 and sends the KOT over
 * a real socket to port 53400, so it covers the listener and the board title as well. The other
 * tests call extractData directly and need no activity. Each test gets its own DbHelper and
 * ReceiveKOT on the Robolectric application context, so reads through db see what receiveKOT
 * wrote.
 */
package com.dranetia.kotdisplay;

import static com.dranetia.kotdisplay.TestSupport.kot;
import static com.dranetia.kotdisplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.dranetia.kotdisplay.activity.MainActivity1;
import com.dranetia.kotdisplay.jobs.ReceiveKOT;
import com.dranetia.kotdisplay.model.Addon;
import com.dranetia.kotdisplay.model.Item;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.Utility;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiveKotTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DbHelper db = new DbHelper(context);
    private final ReceiveKOT receiveKOT = new ReceiveKOT(context);

    @Before
    public void setUp() {
        // The receiver may play a sound for each KOT, and Robolectric's media player has no media
        // info until a provider is set.
        TestSupport.playableSounds();
    }

    /**
     * Renders each stored item as "name:status" in the order getItemsInOrders returns them, so a
     * whole order can be compared as one string such as "[Burger:0, Tea:2]".
     */
    private List<String> items(String kotNumber) {
        List<String> names = new ArrayList<>();
        for (Item item : db.getItemsInOrders(kotNumber)) {
            names.add(item.itemName + ":" + item.itemStatus);
        }
        return names;
    }

    /**
     * The display may not be listening yet when the test first connects, so a refused connection
     * is retried every 50 ms, up to 100 tries (about 5 s), before the assertion fails.
     */
    private static Socket connect() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                return new Socket("127.0.0.1", 53400);
            } catch (java.net.ConnectException notListeningYet) {
                assertTrue(tries < 100);
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void aKotSentByATerminalIsStoredAndCounted() throws Exception {
        // A stored display and IP are set up before the board opens; the title text "Hot Kitchen"
        // comes from the second argument of insertMyIp.
        db.addDisplay("7", "K7D12", "POS-A", "12");
        db.insertMyIp("192.168.1.100", "Hot Kitchen");
        MainActivity1 board = Robolectric.buildActivity(MainActivity1.class).setup().get();
        String kot = kot("K1", 0, new String[]{"1:Burger:0:0", "2:Tea:0:0"}, "1:Cheese");
        // An empty connection comes first, so the KOT below only arrives if the listener keeps
        // accepting after a client leaves without data.
        connect().close(); // a terminal that drops the connection before sending
        try (Socket socket = connect()) {
            // writeUTF sends a two-byte length before the modified UTF-8 bytes.
            new DataOutputStream(socket.getOutputStream()).writeUTF(kot);
            // Bounds the read below, so a display that never closes fails the test after 5 s
            // instead of hanging it.
            socket.setSoTimeout(5000);
            assertEquals(-1, socket.getInputStream().read()); // the display closes the connection once it has read the KOT
        }
        // The KOT is handled off the test thread, so the test steps the main looper until the
        // title shows the order count.
        waitFor(() -> ((TextView) board.findViewById(R.id.title)).getText().toString().equals("Hot Kitchen | 1 Orders"));
        assertEquals("[Burger:0, Tea:0]", items("K1").toString());
        assertEquals("Cheese", db.getAddonList("K1", "1").get(0).name);
        // The terminal's masterKey "POS-A" is now mapped to 127.0.0.1.
        assertEquals("127.0.0.1", db.getIp("POS-A"));
    }

    @Test
    public void itemAndOrderStatusesFollowTheKot() throws Exception {
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0", "2:Tea:0:0"}));
        assertEquals(Utility.NORMAL_ORDER, db.getStatus("K1"));
        // Statuses follow newItem:cancelItem: 0:0 gives 0 (Burger), 1:0 gives 1 (Fries), and 0:1
        // or 1:1 gives 2 (Tea, Soup), so a cancel outranks a new flag.
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0", "2:Tea:0:1", "3:Fries:1:0", "4:Soup:1:1"}));
        assertEquals("[Burger:0, Tea:2, Fries:1, Soup:2]", items("K1").toString());
        assertEquals(Utility.NORMAL_ORDER, db.getStatus("K1"));
        // the next edit replaces the old items and keeps the cancelled ones
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0", "3:Fries:0:0"}));
        // The cancelled Tea and Soup stay first, then the resent lines follow; Fries drops from 1
        // to 0 because its newItem is now 0.
        assertEquals("[Tea:2, Soup:2, Burger:0, Fries:0]", items("K1").toString());

        // cancelOrder 1 with no items cancels the whole order and sets its finish time, yet all
        // four item rows remain.
        receiveKOT.extractData(kot("K1", 1, new String[0]));
        assertEquals(Utility.CANCEL_ORDER, db.getStatus("K1"));
        assertFalse(db.getOrderByKotNumber("K1").finishDateTime.isEmpty());
        assertEquals(4, items("K1").size());
    }

    @Test
    public void aFinishedOrHiddenOrderReopensWhenSentAgain() throws Exception {
        String kot = kot("K1", 0, new String[]{"1:Burger:0:0"});
        // Sending the same KOT again after FINISH_ORDER, and again after HIDE_ORDER, sets
        // REOPEN_ORDER each time and never adds a second order.
        receiveKOT.extractData(kot);
        db.updateStatus("K1", Utility.FINISH_ORDER);
        receiveKOT.extractData(kot);
        assertEquals(Utility.REOPEN_ORDER, db.getStatus("K1"));
        db.updateStatus("K1", Utility.HIDE_ORDER);
        receiveKOT.extractData(kot);
        assertEquals(Utility.REOPEN_ORDER, db.getStatus("K1"));
        assertEquals(1, db.getAllOrders().size());
    }

    @Test
    public void anEditReplacesTheAddons() throws Exception {
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0"}, "1:Cheese", "1:Bacon"));
        receiveKOT.extractData(kot("K1", 0, new String[]{"1:Burger:0:0"}, "1:Onion"));
        List<String> names = new ArrayList<>();
        for (Addon addon : db.getAddonList("K1")) {
            names.add(addon.name);
        }
        assertEquals("[Onion]", names.toString());
    }

    @Test
    public void aMalformedKotIsLoggedWithItsErrorAndNothingElse() {
        // The first string has three opening braces but two closing ones, so neither it nor the
        // empty string parses; each still leaves one LogTable row, and no order is stored.
        receiveKOT.extractData("{\"result\": {\"order\": {\"kotNumber\": \"K9\"}}");
        receiveKOT.extractData("");
        Cursor log = db.getReadableDatabase().rawQuery("SELECT json, error FROM LogTable ORDER BY id", null);
        assertEquals(2, log.getCount());
        log.moveToFirst();
        assertTrue(log.getString(1).contains("JSONException"));
        log.close();
        assertTrue(db.getAllOrders().isEmpty());
    }
}
