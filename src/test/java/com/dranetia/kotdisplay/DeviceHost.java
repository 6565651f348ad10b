/*
 * One test method runs for the whole session. A daemon reader thread feeds lines into a queue. The
 * main loop takes a line at most every 50 ms, advances the paused main looper to the wall clock
 * with tick, and runs the command. A list of ActivityControllers stands for the task stack, and
 * its last entry is the front activity. tick launches the app's own activity starts, keeps outside
 * requests for pick, and tears down activities that are finishing. The loop ends on quit, when the
 * reader queues quit at end of input, or when no activity is left.
 */
package com.dranetia.kotdisplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's part of a device, for running the app by hand (not a test; surefire's default patterns skip it):
 * launches the launcher activity on a landscape tablet screen, keeps the main looper in step with the wall clock,
 * follows the activities that the app starts, grants the manifest's permissions, and carries out the commands read,
 * one a line, from the file that -Dcommands names (a FIFO works). See the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceHost {
    /**
     * The wall clock that the main looper is made to follow; the looper's own clock moves only
     * when tick idles it.
     */
    private final Clock clock = Clock.systemUTC();
    /**
     * Filled by the reader thread and drained by the main loop; it is the only field the two
     * threads share.
     */
    private final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    /**
     * Activities in launch order. The last entry is on top, and an empty list means the app has
     * exited.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The intent of a start the app aimed at another app, kept so that pick can return a result
     * for it; null when none is waiting.
     */
    private Intent pendingPick;
    /**
     * Wall-clock time up to which the main looper has been advanced.
     */
    private long lastTick;

    @Test
    public void run() throws Exception {
        String file = System.getProperty("commands");
        Thread reader = new Thread(() -> read(file));
        // A daemon, so a reader still blocked on the file does not keep the JVM alive after the
        // loop ends.
        reader.setDaemon(true);
        reader.start();
        PackageManager pm = app.getPackageManager();
        TestSupport.playableSounds();
        // the device is on the Wi-Fi network "Kitchen" with this machine's loopback address
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setSSID("Kitchen");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // Grants every permission the manifest requests, so permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        launch(pm.getLaunchIntentForPackage(app.getPackageName()));
        // Setting the reference here makes the first tick advance the looper only by the time
        // spent after launch.
        lastTick = clock.millis();
        while (true) {
            // Waiting at most 50 ms keeps the looper close to real time even when no command
            // comes.
            String line = commands.poll(50, TimeUnit.MILLISECONDS);
            tick();
            if (line == null || line.isBlank()) {
                continue;
            }
            say("> " + line);
            // The limit of 3 keeps everything after the second word as one argument, so type can
            // enter text with spaces: "type et_varifycode KOT 1" splits into type, et_varifycode
            // and "KOT 1".
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].equals("quit")) {
                break;
            }
            try {
                // A failing command is reported and the session goes on.
                run(words);
            } catch (Exception e) {
                say("failed: " + e);
            }
            if (activities.isEmpty()) {
                say("the app has exited");
                break;
            }
        }
    }

    /**
     * Puts every line into the queue. A regular file is read once, while a FIFO is reopened after
     * each writer closes it, so several writers can send commands one after another. At the end,
     * or on an error such as a missing file, quit is queued so the main loop stops.
     */
    private void read(String file) {
        try {
            do {
                try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        commands.add(line);
                    }
                }
            } while (!Files.isRegularFile(Paths.get(file)));
        } catch (Exception e) {
            say("cannot read commands: " + e);
        }
        commands.add("quit");
    }

    private void run(String[] words) throws Exception {
        switch (words[0]) {
            case "tap": {
                // The optional third word is a 1-based index among the shown views with that id,
                // in tree order: "tap btn_skip 2" taps the second one.
                View view = find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                if (view != null) {
                    say("tapped " + words[1] + ": " + view.performClick());
                }
                break;
            }
            case "type": {
                // Clears the field, then appends one character at a time, so text watchers see
                // each keystroke as typing would produce it.
                View view = find(words[1], 1);
                if (view instanceof EditText) {
                    EditText edit = (EditText) view;
                    edit.setText("");
                    for (char c : (words.length > 2 ? words[2] : "").toCharArray()) {
                        edit.append(String.valueOf(c));
                    }
                    say(words[1] + " now holds \"" + edit.getText() + "\"");
                } else if (view != null) {
                    say(words[1] + " is no text field");
                }
                break;
            }
            case "menu": {
                Toolbar toolbar = findToolbar(front());
                // Items are looked up by id name on the first Toolbar found in the front window; a
                // hidden item counts as missing.
                android.view.MenuItem item = toolbar == null ? null : toolbar.getMenu().findItem(id(words[1]));
                if (item == null || !item.isVisible()) {
                    say("no visible menu item " + words[1]);
                } else {
                    say("menu " + words[1] + ": " + toolbar.getMenu().performIdentifierAction(item.getItemId(), 0));
                }
                break;
            }
            case "back": {
                // A showing dialog takes the back press before the activity beneath it.
                Dialog dialog = frontDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().get().onBackPressed();
                }
                say("back pressed");
                break;
            }
            case "start": {
                // A name without a dot is taken as a class in the app's activity package: "start
                // Registration" names <package>.activity.Registration.
                String name = words[1].contains(".") ? words[1] : app.getPackageName() + ".activity." + words[1];
                ComponentName component = new ComponentName(app.getPackageName(), name);
                ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
                // Only exported activities may be started, as the launcher or another app could.
                // getActivityInfo throws for an unknown name, and run reports that as a failure.
                if (!info.exported) {
                    say("not exported: " + name);
                } else {
                    launch(new Intent(Intent.ACTION_MAIN).setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            }
            case "pick": {
                if (pendingPick == null) {
                    say("no picker is waiting");
                } else {
                    // Answers the waiting request as a ringtone picker would, with RESULT_OK and
                    // the given URI as the picked ringtone.
                    Intent data = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(words[1]));
                    shadowOf(top().get()).receiveResult(pendingPick, Activity.RESULT_OK, data);
                    pendingPick = null;
                    say("picked " + words[1]);
                }
                break;
            }
            case "wait": {
                // Seconds may be fractional: "wait 1.5" runs until 1500 ms of wall time have
                // passed, ticking every 50 ms. It ends early if the last activity finishes.
                long until = clock.millis() + (long) (Double.parseDouble(words[1]) * 1000);
                while (clock.millis() < until && !activities.isEmpty()) {
                    Thread.sleep(50);
                    tick();
                }
                say("waited " + words[1] + " s");
                break;
            }
            case "show": {
                View root = front();
                say("window: " + (frontDialog() != null ? "dialog over " : "") + top().get().getClass().getSimpleName());
                texts(root);
                say("latest toast: " + ShadowToast.getTextOfLatestToast());
                break;
            }
            case "shot": {
                View root = front();
                // The bitmap has the front window's laid-out size. With the class set to the
                // native graphics mode, drawing into it renders real pixels.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                say("wrote " + words[1] + " (" + root.getWidth() + "x" + root.getHeight() + ")");
                break;
            }
            default:
                say("unknown command: " + words[0]);
        }
        // A tick after each command runs the work the command posted and picks up the activities
        // it started or finished.
        tick();
    }

    /** Runs the main looper up to the wall clock, follows started activities and drops finished ones. */
    private void tick() {
        // Math.max keeps the idle time non-negative if the wall clock steps back.
        long now = clock.millis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastTick)));
        lastTick = now;
        // Drains every start the app requested. Activities of this package are launched and
        // anything else is kept for pick, with a newer outside request replacing an older one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                launch(intent);
            } else {
                pendingPick = intent;
                say("the app asks another app for: " + intent.getAction());
            }
        }
        // Scans from the top down, so removing an entry does not shift the entries not yet
        // checked.
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                activities.remove(i);
                say("finished " + controller.get().getClass().getSimpleName());
                // Only when the removed entry was on top and another lies below is that one
                // restarted and resumed to become the front activity.
                if (i > 0 && i == activities.size()) {
                    activities.get(i - 1).restart().resume();
                }
            }
        }
    }

    private void launch(Intent intent) {
        try {
            // Builds the class the intent names as a Robolectric activity, after pausing and
            // stopping the current top, as happens when a new activity covers it.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!activities.isEmpty()) {
                top().pause().stop();
            }
            // setup runs create, start, post-create, resume and visible, so the new activity can
            // take input as soon as it is added.
            activities.add(Robolectric.buildActivity(type, intent).setup());
            say("opened " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            say("no such activity: " + intent.getComponent());
        }
    }

    /**
     * Requires a non-empty list.
     */
    private ActivityController<? extends Activity> top() {
        return activities.get(activities.size() - 1);
    }

    private Dialog frontDialog() {
        // The list also holds dialogs shown earlier, so it is searched from the newest end for one
        // that is still showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The top window: the newest showing dialog, else the front activity. */
    private View front() {
        Dialog dialog = frontDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top().get().getWindow().getDecorView();
    }

    private int id(String name) {
        // Tries the app's ids first, then the platform's, so both et_varifycode and a framework id
        // such as home resolve. getIdentifier gives 0 when neither has the name.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    /**
     * n is 1-based. When there are fewer matches, the miss is reported with the number found and
     * null is returned, which the commands treat as nothing to do.
     */
    private View find(String name, int n) {
        List<View> found = new ArrayList<>();
        collect(front(), id(name), found);
        if (found.size() < n) {
            say("no visible view " + name + (n > 1 ? " #" + n : "") + " (" + found.size() + " found)");
            return null;
        }
        return found.get(n - 1);
    }

    private void collect(View view, int id, List<View> found) {
        // A view that is not shown hides its whole subtree, so views inside a hidden layout are
        // never matched.
        if (!view.isShown()) {
            return;
        }
        // The id != 0 check makes a name that resolves to no id match nothing.
        if (view.getId() == id && id != 0) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar toolbar = findToolbar(((ViewGroup) view).getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    /**
     * Prints each shown, non-empty TextView in depth-first order, with its id's entry name or -
     * when there is none. Line breaks become " / " so that each view takes one line.
     */
    private void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "-";
            try {
                name = app.getResources().getResourceEntryName(view.getId());
            } catch (Exception noName) {
                // a view with no id, or an id made in code
            }
            say("  " + name + ": " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Every message starts with "| " to set it apart from the app's own output on standard out.
     */
    private static void say(String text) {
        System.out.println("| " + text);
    }
}
