/*
 * Robolectric tests of how the app starts. The splash screen starts its next activity between 2.9
 * and 3.1 seconds of clock, and the target is Registration without a stored display and
 * MainActivity1 with one. A third test opens the board with a stored display and write permission
 * and checks that the database copy goes under the app's own external files folder, not the shared
 * external storage root.
 */
package com.dranetia.kotdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dranetia.kotdisplay.activity.MainActivity1;
import com.dranetia.kotdisplay.activity.Registration;
import com.dranetia.kotdisplay.activity.SplashSrceen;
import com.dranetia.kotdisplay.utill.DbHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Nothing may start before 2.9 s of looper time, and an activity must have started by 3.1 s.
     */
    private Intent startAfterSplash() {
        SplashSrceen splash = Robolectric.buildActivity(SplashSrceen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensRegistrationWhenNoDisplayIsStored() {
        // No display was stored, so the splash starts Registration.
        assertEquals(Registration.class.getName(), startAfterSplash().getComponent().getClassName());
    }

    @Test
    public void splashOpensTheBoardWhenADisplayIsStored() {
        // One stored display is enough for the splash to start the board.
        new DbHelper(RuntimeEnvironment.getApplication()).addDisplay("7", "K7D12", "M1", "12");
        assertEquals(MainActivity1.class.getName(), startAfterSplash().getComponent().getClassName());
    }

    @Test
    public void theBoardCopiesItsDatabaseIntoTheAppsOwnStorageOnly() {
        Application app = RuntimeEnvironment.getApplication();
        new DbHelper(app).addDisplay("7", "K7D12", "M1", "12");
        // With write permission granted, the copy's location is all that tells the two paths
        // apart.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity1.class).setup();
        // The copy is named KOT_APP_DB in a DraneTiaKOT folder under getExternalFilesDir(null).
        assertTrue(new File(app.getExternalFilesDir(null), "DraneTiaKOT/KOT_APP_DB").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DraneTiaKOT/KOT_APP_DB").exists());
    }
}
