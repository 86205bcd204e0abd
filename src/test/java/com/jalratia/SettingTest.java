/*
 * Robolectric test for the settings screen opened from drawer row 6. The language spinner must
 * list 19 languages and preselect from the stored "language" value, and the two sound buttons must
 * write "sound" as 1 and 2. Submitting a new language must store it, restart MainActivity with a
 * cleared task and finish the old screen.
 */
package com.jalratia;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void drawerSettingSavesLanguageAndSound() throws Exception {
        MainActivity main = signedIn(51.5074, -0.1278);
        // A stored language of "13" must appear as spinner position 12 (French), so the stored
        // value is the position plus one.
        prefs().edit().putString("language", "13").commit();
        db().execSQL("update check_date set exp_date='01-01-2099'"); // a plan not yet expired
        Spinner spin = open(main);
        assertEquals("Setting", GlobalVariables.title.getText().toString());
        assertEquals(19, spin.getCount());
        assertEquals(12, spin.getSelectedItemPosition());
        View item = spin.getAdapter().getView(12, null, spin);
        assertEquals("French", ((TextView) item.findViewById(R.id.list_country_name)).getText().toString());

        main.findViewById(R.id.setting_ringtone).performClick();
        assertEquals("1", prefs().getString("sound", ""));
        main.findViewById(R.id.setting_azan).performClick();
        assertEquals("2", prefs().getString("sound", ""));

        // Position 5 is saved as "6" under the same plus-one rule; the looper is idled so the
        // spinner's selection callback runs before submit.
        spin.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting_submit).performClick();
        assertEquals("6", prefs().getString("language", ""));
        Intent restart = shadowOf(main).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertTrue(main.isFinishing());

        // the restarted screen shows the saved language, and a submit without a new choice keeps it
        MainActivity again = follow(main, MainActivity.class);
        // The restarted MainActivity must preselect position 5, read back from the stored "6".
        assertEquals(5, open(again).getSelectedItemPosition());
        again.findViewById(R.id.setting_submit).performClick();
        assertEquals("6", prefs().getString("language", ""));
    }

    /** Opens Settings from the drawer's row 6. */
    private static Spinner open(MainActivity main) throws Exception {
        // Waiting for all seven drawer rows ensures the menu is loaded; unlike other tests, a real
        // row view is passed with the click.
        waitFor(() -> GlobalVariables.lst.getAdapter() != null && GlobalVariables.lst.getAdapter().getCount() == 7);
        ListView lst = GlobalVariables.lst;
        lst.performItemClick(lst.getAdapter().getView(6, null, lst), 6, 6);
        waitFor(() -> main.findViewById(R.id.setting_language) != null);
        return (Spinner) main.findViewById(R.id.setting_language);
    }
}
