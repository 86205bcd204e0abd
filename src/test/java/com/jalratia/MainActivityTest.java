/*
 * Robolectric tests of MainActivity's drawer. The first signs in and checks that each of the seven
 * rows shows the label stored in the menu table, opens and closes the drawer, and opens its
 * fragment or activity, and that logout clears the user and opens Login. The second builds
 * MainActivity with no user and checks that LOGIN and SIGNUP show. The third checks which rows
 * Home's prayer and Qibla buttons mark as checked. settle waits out progress dialogs and frames
 * steps the drawer's animation.
 */
package com.jalratia;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratia.Fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerRowsOpenTheirScreensAndLogoutOpensLogin() throws Exception {
        MainActivity main = signedIn(51.5074, -0.1278);
        settle();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer);
        ListView lst = GlobalVariables.lst;
        assertEquals(7, lst.getCount());
        assertEquals("LOGOUT", GlobalVariables.login.getText().toString());
        assertEquals(View.GONE, GlobalVariables.signup.getVisibility());
        // Expected fragment for each row; row 2 opens the Plan_upgrade activity instead, so it has
        // no entry.
        Class<?>[] screens = {Home_fragment.class, Quran_fragment.class, null, Quran_fragment.class,
                Compass_fragment.class, Prayalert_fragment.class, Setting_Fragment.class};
        for (int p = 0; p < 7; p++) {
            TextView label = lst.getAdapter().getView(p, null, lst).findViewById(R.id.list_menu_name);
            // Each label matches the name in the menu row whose id is the position plus one.
            assertEquals(query("select name from menu where id=?", "" + (p + 1)), label.getText().toString());
            main.findViewById(R.id.main_menu).performClick();
            // Runs the opening animation, so isDrawerOpen reports where it ends.
            frames(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            lst.performItemClick(null, p, p);
            settle();
            frames(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            if (p == 2) {
                assertEquals(Plan_upgrade.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertEquals(screens[p], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            }
            if (p == 1 || p == 3) {
                // Rows 1 and 3 both open the Quran screen: p / 2 gives play type 0 for row 1 and 1
                // for row 3.
                assertEquals(p / 2, GlobalVariables.play_quran_type);
            }
        }
        GlobalVariables.login.performClick();
        // The default "x" would come back if the key were removed, so logout stores an empty user
        // id instead.
        assertEquals("", prefs().getString("user_id", "x"));
        follow(main, Login.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutUserSignupOpensSignUp() throws Exception {
        setLocation(51.5074, -0.1278);
        launch();
        // Without a user id Splesh opens Login, as LoginTest follows, so MainActivity is built
        // here directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals("LOGIN", GlobalVariables.login.getText().toString());
        assertEquals("SIGNUP", GlobalVariables.signup.getText().toString());
        assertEquals(View.VISIBLE, GlobalVariables.signup.getVisibility());
        GlobalVariables.signup.performClick();
        assertEquals("login", follow(main, Sign_up.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void homePrayerAndQiblaCheckTheirDrawerRows() throws Exception {
        MainActivity main = signedIn(51.5074, -0.1278);
        settle();
        main.findViewById(R.id.home_preayer).performClick();
        settle();
        // Home's prayer button checks row 5, the row that opens Prayalert_fragment.
        assertEquals(5, GlobalVariables.lst.getCheckedItemPosition());
        // Back to Home, so that its Qibla button is on screen.
        GlobalVariables.lst.performItemClick(null, 0, 0);
        settle();
        main.findViewById(R.id.home_qubla).performClick();
        settle();
        assertEquals(4, GlobalVariables.lst.getCheckedItemPosition());
    }

    /** Runs the looper until the last progress dialog is gone, as a user waits for it. */
    private static void settle() throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A null latest dialog means none has been shown.
            return d == null || !d.isShowing();
        });
        // A last idle runs whatever was posted as the dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the drawer's animation frames, which Robolectric does not draw itself. */
    private static void frames(DrawerLayout drawer) {
        // Ten steps of 100 ms give the drawer a second, with computeScroll moving its scroller
        // forward at each step.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }
}
