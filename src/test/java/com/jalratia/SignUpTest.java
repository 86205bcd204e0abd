/*
 * Robolectric tests for Sign_up, which is reached two ways: through Google from Login using an
 * account added to the shadow AccountManager, and directly with the "type" extra set to "login"
 * for the manual form. The Google path must store a user id, a 30-day trial with plan 0, and reset
 * menu row 7. The manual path must check name, email and password in that order, return to Login
 * without signing in, and refuse a reused email with a toast. A rotation during submit must close
 * the loading dialog yet still reach Login.
 */
package com.jalratia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void googleSignUpStoresUserAndPlanAndOpensMain() throws Exception {
        setLocation(21.4225, 39.8262);
        Login login = follow(launch(), Login.class);
        // A unique address from nanoTime keeps each run from clashing with accounts the server
        // already knows.
        shadowOf(AccountManager.get(login)).addAccount(new Account("g" + System.nanoTime() + "@gmail.com", "com.google"));
        login.findViewById(R.id.login_google).performClick();
        Sign_up s = follow(login, Sign_up.class);
        waitFor(() -> s.sp_country.getCount() > 0);
        // The country spinner must hold exactly as many entries as the "result" array returned by
        // country.php on the same server.
        assertEquals(new JSONParser().makeHttpRequest(GlobalVariables.link + "country.php", "GET", new java.util.ArrayList<>())
                .getJSONArray("result").length(), s.sp_country.getCount());
        TextView row = s.sp_country.getAdapter().getView(0, null, s.sp_country).findViewById(R.id.list_country_name);
        assertEquals("Afghanistan", row.getText().toString());
        // Setting status 2 on row 7 lets the test see sign-up reset it to 0.
        db().execSQL("update menu set status='2' where id='7'"); // as an expired trial leaves it
        s.submit.performClick();
        waitFor(s::isFinishing);
        follow(s, MainActivity.class);
        assertNotEquals("", prefs().getString("user_id", ""));
        // The expected expiry is today plus 30 days, in the dd-MM-yyyy form that check_date
        // stores.
        Calendar trial = Calendar.getInstance();
        trial.add(Calendar.DATE, 30);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(trial.getTime()), query("select exp_date from check_date where id=1"));
        assertEquals("0", query("select plan from check_date where id=1"));
        assertEquals("0", query("select status from menu where id=7"));
        assertEquals(7, GlobalVariables.lst.getCount());
    }

    @Test
    public void manualSignUpChecksFieldsOpensLoginAndRefusesKnownEmail() throws Exception {
        String email = "m" + System.nanoTime() + "@mail.com";
        Sign_up s = manual();
        s.submit.performClick();
        assertEquals("Please Enter Name", s.name.getError());
        s.name.setText("Amina");
        // "amina@mail" fails the email check, so the error moves from the name field to the email
        // field.
        s.email.setText("amina@mail");
        s.submit.performClick();
        assertNull(s.name.getError());
        assertEquals("Please Enter Email id", s.email.getError());
        s.email.setText(email);
        s.submit.performClick();
        assertEquals("Please Enter Password", s.password.getError());
        s.password.setText("secret");
        s.submit.performClick();
        waitFor(s::isFinishing);
        follow(s, Login.class);
        // Manual sign-up leaves user_id empty and check_date at the value set on first start.
        assertEquals("", prefs().getString("user_id", ""));
        assertEquals("12-6-2016", query("select exp_date from check_date where id=1"));

        Sign_up again = manual();
        again.name.setText("Amina");
        again.email.setText(email);
        again.password.setText("other");
        again.submit.performClick();
        // A second sign-up with the same address must show a toast and keep the form open.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("email already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void rotationDuringSignUpClosesTheDialogAndStillOpensLogin() throws Exception {
        ActivityController<Sign_up> screen = manualScreen();
        Sign_up s = screen.get();
        s.name.setText("Amina");
        s.email.setText("r" + System.nanoTime() + "@mail.com");
        s.password.setText("secret");
        // The submit's work is held back while the activity is recreated; counting down in finally
        // lets it go even if an assertion fails.
        CountDownLatch gate = holdTasks();
        try {
            s.submit.performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            screen.recreate();
            assertFalse(loading.isShowing());
        } finally {
            gate.countDown();
        }
        // The original instance s, not the recreated one, is the one expected to finish and open
        // Login.
        waitFor(s::isFinishing);
        follow(s, Login.class);
    }

    private static Sign_up manual() throws Exception {
        return manualScreen().get();
    }

    /**
     * launch first builds the app's tables, as SpleshTest checks; then Sign_up is built with type
     * "login", and country 3 is chosen once the spinner has loaded.
     */
    private static ActivityController<Sign_up> manualScreen() throws Exception {
        launch();
        ActivityController<Sign_up> screen = Robolectric.buildActivity(Sign_up.class,
                new Intent(app(), Sign_up.class).putExtra("type", "login")).setup();
        waitFor(() -> screen.get().sp_country.getCount() > 0);
        screen.get().sp_country.setSelection(3);
        return screen;
    }
}
