/*
 * Robolectric tests for the prayer-alert screen, which is opened from drawer row 5. They check
 * that the seven times shown match HomeTest.timings for the signed-in location and are also
 * written to the time table as time_id 1 to 7. Choosing vibrate for fajr must set status 1 on that
 * row alone, and the choice must survive leaving the screen and opening it again. A rotation
 * during loading must leave the times blank, and with no location provider a second alert must
 * appear. openAndCheck is the shared step that opens the screen and compares each view with its
 * database row.
 */
package com.jalratia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratia.Fragment.Prayalert_fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrayalertTest {
    /**
     * Time view ids in the same order as HomeTest.NAMES and as time_id 1 to 7, so index i pairs
     * one name, one view and table row i+1.
     */
    static final int[] TIMES = {R.id.txt_fajr_time, R.id.txt_sunrise_time, R.id.txt_dhuhr_time, R.id.txt_asr_time,
            R.id.txt_sunset_time, R.id.txt_maghrib_time, R.id.txt_isha_time};

    /** Opens Prayer alerts from the drawer and checks the seven times shown and stored. */
    private static void openAndCheck(MainActivity main, JSONObject t) throws Exception {
        // Drawer row 5 opens the prayer screen; no row view is passed, only position and id 5.
        GlobalVariables.lst.performItemClick(null, 5, 5);
        // Isha is the last of the seven times, so the test takes a non-empty isha view as its cue
        // that the screen has been filled in.
        waitFor(() -> main.findViewById(R.id.txt_isha_time) != null
                && ((TextView) main.findViewById(R.id.txt_isha_time)).length() > 0);
        for (int i = 0; i < 7; i++) {
            String time = t.getString(HomeTest.NAMES[i]);
            assertEquals(time, ((TextView) main.findViewById(TIMES[i])).getText().toString());
            // time_id is 1-based, so index 0 (fajr) is checked against row 1 and index 6 (isha)
            // against row 7.
            assertEquals(time, query("select time from time where time_id=?", "" + (i + 1)));
        }
    }

    @Test
    public void timesStoredAndVibrateChoiceKept() throws Exception {
        MainActivity main = signedIn(51.5074, -0.1278);
        JSONObject t = HomeTest.timings("51.5074", "-0.1278");
        openAndCheck(main, t);
        main.findViewById(R.id.img_fajr_checked).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking vibrate in the fajr dialog must close the dialog and set status 1 on row 1 only;
        // row 2 (sunrise) must stay 0.
        dialog.findViewById(R.id.alert_notify_vibrate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", query("select status from time where time_id=1"));
        assertEquals("0", query("select status from time where time_id=2"));
        ImageView icon = main.findViewById(R.id.img_fajr_checked);
        assertEquals(R.drawable.ic_vibration_black_36dp, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Drawer row 0 replaces the screen; waiting until the fajr icon is gone ensures the
        // reopened screen is new, so its vibrate icon must come from the stored status.
        GlobalVariables.lst.performItemClick(null, 0, 0);
        waitFor(() -> main.findViewById(R.id.img_fajr_checked) == null);
        openAndCheck(main, t);
        icon = main.findViewById(R.id.img_fajr_checked);
        assertEquals(R.drawable.ic_vibration_black_36dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon = main.findViewById(R.id.img_sunrise_checked);
        // Sunrise was never changed, so it keeps the add-alert icon.
        assertEquals(R.drawable.ic_add_alert_black_36dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rotationWhileTimesLoadLeavesTheOldRequestUnanswered() throws Exception {
        ActivityController<MainActivity> screen = screen(51.5074, -0.1278);
        // The drawer click happens while loading, then the activity is recreated; the new screen
        // must still host Prayalert_fragment, yet its isha view stays empty because the first
        // request's answer never reaches it.
        rotateWhileLoading(screen, () -> GlobalVariables.lst.performItemClick(null, 5, 5));
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Prayalert_fragment);
        assertEquals(0, ((TextView) screen.get().findViewById(R.id.txt_isha_time)).length());
    }

    @Test
    public void noLocationShowsSettingsAlertAndDefaultTimes() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Turning off both GPS and network providers leaves the app with no way to get a position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        prefs().edit().putString("user_id", "1").commit();
        // With user_id already stored, launching goes straight on to MainActivity.
        MainActivity main = follow(launch(), MainActivity.class);
        // The home screen's own alert is kept so the prayer screen's alert can be told apart from
        // it.
        AlertDialog home = ShadowAlertDialog.getLatestAlertDialog();
        // Empty coordinates give the timings expected when no position is known.
        openAndCheck(main, HomeTest.timings("", ""));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(home, alert);
        assertTrue(alert.isShowing());
    }
}
