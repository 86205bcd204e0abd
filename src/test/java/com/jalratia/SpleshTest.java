/*
 * Robolectric tests of the Splesh start screen. A first start must fill the language, menu, time
 * and check_date tables and set the app_status and language preferences before opening Login. A
 * later start with a user id must reset menu row 7 and open MainActivity. With no active network
 * it must show a dialog whose positive button finishes the screen without starting anything.
 */
package com.jalratia;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpleshTest {

    @Test
    public void firstStartBuildsTablesAndOpensLogin() {
        Splesh splesh = launch();
        assertEquals("19", query("select count(*) from language"));
        assertEquals("7", query("select count(*) from menu"));
        // All seven prayer rows start at "00:00" with alerts off.
        assertEquals("7", query("select count(*) from time where time='00:00' and status='0'"));
        assertEquals("12-6-2016", query("select exp_date from check_date where id=1"));
        assertEquals("1", prefs().getString("app_status", ""));
        assertEquals("7", prefs().getString("language", ""));
        follow(splesh, Login.class);
        assertTrue(splesh.isFinishing());
    }

    @Test
    public void laterStartRebuildsMenuAndOpensMain() {
        launch();
        // Row 7 is marked so the second launch can be seen setting it back to 0.
        db().execSQL("update menu set status='1' where id='7'");
        prefs().edit().putString("user_id", "3").commit();
        Splesh splesh = launch();
        assertEquals("19", query("select count(*) from language"));
        assertEquals("0", query("select status from menu where id='7'"));
        assertEquals("Listen Quran", query("select name from menu where id='2'"));
        follow(splesh, MainActivity.class);
    }

    @Test
    public void offlineShowsTheCloseDialog() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        Splesh splesh = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splesh).getNextStartedActivity());
        assertEquals("", prefs().getString("app_status", ""));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handler run to completion before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splesh.isFinishing());
    }
}
