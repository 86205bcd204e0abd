/*
 * Robolectric tests of Plan_upgrade and its payment gate, Billing.setPaid, which the After method
 * turns off again. The first test signs up a new Google user and expires the trial. It checks that
 * an unpaid submit changes neither the date nor the dialog. It then checks that a paid submit
 * stores an expiry one year ahead, plan 1 and menu status 1, and that these survive Home's expiry
 * check. The second checks that a paid upgrade for an unknown user id shows a failure toast and
 * keeps the stored date.
 */
package com.jalratia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanUpgradeTest {

    @After
    public void unpaid() {
        // setPaid is called on the class, so its flag is turned off after each test to keep one
        // test's payment out of the next.
        Billing.setPaid(false);
    }

    @Test
    public void upgradeIsRefusedUnpaidAndStoresTheNewPlanWhenPaid() throws Exception {
        setLocation(51.5074, -0.1278);
        launch();
        Sign_up s = Robolectric.buildActivity(Sign_up.class, new Intent(app(), Sign_up.class).putExtra("type", "google")
                .putExtra("email", "p" + System.nanoTime() + "@gmail.com").putExtra("name", "p")).setup().get();
        // Submits only after the country spinner has been filled.
        waitFor(() -> s.sp_country.getCount() > 0);
        s.submit.performClick();
        waitFor(s::isFinishing);
        MainActivity main = follow(s, MainActivity.class);
        db().execSQL("update check_date set exp_date='01-01-2020' where id=1"); // the trial has run out
        prefs().edit().putString("language", "13").commit();
        GlobalVariables.lst.performItemClick(null, 0, 0); // Home again
        shadowOf(Looper.getMainLooper()).idle();
        // With the plan expired, Home's check has put the language back to "7".
        assertEquals("7", prefs().getString("language", ""));

        main.findViewById(R.id.home_plan).performClick();
        Plan_upgrade up = follow(main, Plan_upgrade.class);
        assertEquals("Plan: 0", text(up, R.id.upgrade_plan));
        assertEquals("Expiry date: 01-01-2020", text(up, R.id.upgrade_exp_date));
        Object dialog = ShadowDialog.getLatestDialog();
        up.findViewById(R.id.upgrade_submit).performClick();
        assertEquals("The payment was not completed", ShadowToast.getTextOfLatestToast());
        // The refused payment opened no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("01-01-2020", query("select exp_date from check_date where id=1"));

        Billing.setPaid(true);
        up.findViewById(R.id.upgrade_submit).performClick();
        waitFor(up::isFinishing);
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, 1);
        // The new expiry is today plus one year, in dd-MM-yyyy form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(year.getTime()), query("select exp_date from check_date where id=1"));
        assertEquals("1", query("select plan from check_date where id=1"));
        assertEquals("1", query("select status from menu where id=7"));
        prefs().edit().putString("language", "13").commit();
        GlobalVariables.lst.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // With the plan renewed, Home's check leaves the chosen language and the menu status
        // alone.
        assertEquals("13", prefs().getString("language", ""));
        assertEquals("1", query("select status from menu where id=7"));
    }

    @Test
    public void paidUpgradeOfAnUnknownUserFailsAndStoresNothing() throws Exception {
        Billing.setPaid(true);
        MainActivity main = signedIn(51.5074, -0.1278);
        prefs().edit().putString("user_id", "unknown").commit();
        main.findViewById(R.id.home_plan).performClick();
        Plan_upgrade up = follow(main, Plan_upgrade.class);
        up.findViewById(R.id.upgrade_submit).performClick();
        waitFor(() -> "Upgrade failed".equals(ShadowToast.getTextOfLatestToast()));
        // The stored date is still the one the tables held after sign-in.
        assertEquals("12-6-2016", query("select exp_date from check_date where id=1"));
        assertFalse(up.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
