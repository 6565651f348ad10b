package com.dranetia.kotdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dranetia.kotdisplay.activity.MainActivity1;
import com.dranetia.kotdisplay.activity.Registration;
import com.dranetia.kotdisplay.activity.SplashSrceen;
import com.dranetia.kotdisplay.utill.DbHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent startAfterSplash() {
        SplashSrceen splash = Robolectric.buildActivity(SplashSrceen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensRegistrationWhenNoDisplayIsStored() {
        assertEquals(Registration.class.getName(), startAfterSplash().getComponent().getClassName());
    }

    @Test
    public void splashOpensTheBoardWhenADisplayIsStored() {
        new DbHelper(RuntimeEnvironment.getApplication()).addDisplay("7", "K7D12", "M1", "12");
        assertEquals(MainActivity1.class.getName(), startAfterSplash().getComponent().getClassName());
    }
}
