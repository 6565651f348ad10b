/*
 * Tests the Registration screen and the DownLoadPOSTerminalChanges job against an HTTP server
 * started once for the class. The server answers from the posted parameters and records each
 * request's parameter map in a list. Tests can then check both what the app showed or stored and
 * exactly what it sent.
 */
package com.dranetia.kotdisplay;

import static com.dranetia.kotdisplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import com.dranetia.kotdisplay.activity.MainActivity1;
import com.dranetia.kotdisplay.activity.Registration;
import com.dranetia.kotdisplay.jobs.DownLoadPOSTerminalChanges;
import com.dranetia.kotdisplay.model.Display;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration and POS key changes against a small cloud API served in the test JVM (the port the pom sets). */
@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {
    private static HttpServer server;
    /**
     * Filled as requests arrive and read by the tests. Tests that count requests clear it first,
     * since registration attempts in other tests add to it too.
     */
    private static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startApi() throws Exception {
        // Maps a request to its reply. Verification code KOT-1 gets a full registration and HTML
        // gets a page that is not JSON. Any other request with action DOWNLOAD gets a POS key
        // change with request id 41, and everything else gets Status 0.
        server = TestSupport.startApi(requests, params -> {
            String code = params.getOrDefault("verification_code", "");
            String answer = code.equals("KOT-1") ? "{\"Status\":1,\"display_id\":\"7\",\"display_key\":\"K7D12\",\"master_key\":\"POS-A\",\"display_name\":\"Hot Kitchen\",\"target_id\":\"12\"}"
                    : code.equals("HTML") ? null
                    : "DOWNLOAD".equals(params.get("action")) ? "{\"Status\":1,\"pos_key_change\":1,\"new_pos_key\":\"POS-B\",\"request_id\":\"41\"}"
                    : "{\"Status\":0}";
            // Every answer is wrapped under a result key, except the HTML case, whose body is
            // plain markup.
            return answer == null ? "<html>busy</html>" : "{\"result\":" + answer + "}";
        });
    }

    @AfterClass
    public static void stopApi() {
        server.stop(0);
    }

    /**
     * Resets the toast record first, so the wait ends only on this submission's toast or on a
     * started activity, not on a toast left from an earlier code.
     */
    private static void submit(Activity registration, String code) throws InterruptedException {
        ShadowToast.reset();
        ((EditText) registration.findViewById(R.id.et_varifycode)).setText(code);
        registration.findViewById(R.id.spinner_in_button_reg).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(registration).peekNextStartedActivity() != null);
    }

    @Test
    public void registrationRefusesBadCodesThenStoresTheDisplay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbHelper db = new DbHelper(context);
        Activity registration = Robolectric.buildActivity(Registration.class).setup().get();
        registration.findViewById(R.id.btn_skip).performClick();

        // Each bad input shows its own toast and leaves the display unregistered: an empty code, a
        // code the API answers with Status 0, and a reply that is not JSON.
        submit(registration, "");
        assertEquals("Please enter verification ", ShadowToast.getTextOfLatestToast());
        submit(registration, "WRONG");
        assertEquals("verification code error", ShadowToast.getTextOfLatestToast());
        submit(registration, "HTML");
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isRegister());

        // A good code stores the display's ids and keys, starts MainActivity1 and finishes
        // Registration. The board built from that intent shows the display name from the reply as
        // its title.
        submit(registration, "KOT-1");
        Intent next = shadowOf(registration).getNextStartedActivity();
        assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
        assertTrue(registration.isFinishing());
        Display display = db.getDisplay();
        assertEquals("7 K7D12 POS-A 12", display.displyaID + " " + display.displayKey + " " + display.displayMasterKey + " " + display.targetId);
        Activity board = Robolectric.buildActivity(MainActivity1.class, next).setup().get();
        assertEquals("Hot Kitchen", ((TextView) board.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void noNetworkIsReportedWithoutCallingTheApi() throws Exception {
        // With no active network, InternetConnection.checkConnection returns false, so
        // registration must stop before any request is made.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity registration = Robolectric.buildActivity(Registration.class).setup().get();
        // Cleared after setup so that only requests caused by the submission are counted.
        requests.clear();
        submit(registration, "KOT-1");
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void aPosKeyChangeIsStoredAndConfirmed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbHelper db = new DbHelper(context);
        // Registers the display first, so the job has keys to send and a master key to replace.
        db.addDisplay("7", "K7D12", "POS-A", "12");
        requests.clear();
        // The job runs on the thread pool. The test waits for two requests: the DOWNLOAD that
        // returns the new key, then the confirmation.
        new DownLoadPOSTerminalChanges(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> requests.size() == 2);
        assertEquals("POS-B", db.getDisplay().displayMasterKey);
        // The confirmation carries the request id 41 from the DOWNLOAD reply, and the display key
        // K7D12 as device_key.
        assertEquals("CONFIRM 41 K7D12", requests.get(1).get("action") + " " + requests.get(1).get("request_id") + " " + requests.get(1).get("device_key"));
    }
}
