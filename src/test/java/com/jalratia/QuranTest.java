/*
 * Robolectric tests for the two Quran list screens behind the home buttons. home_quran opens
 * "Listen quran" and home_azan opens "Read quran"; both lists hold 114 surahs, and a row click
 * must open Innerquran_fragment with a 1-based "page" argument. The tests also check that an
 * unreachable server leaves the list without an adapter after a "Server Not found" toast, and that
 * rotating during the load keeps Quran_fragment on screen. surah, text and assertOpens are the
 * shared helpers.
 */
package com.jalratia;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratia.Fragment.Innerquran_fragment;
import com.jalratia.Fragment.Quran_fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class QuranTest {

    @Test
    public void quranAndAzanButtonsListSurahsAndOpenOne() throws Exception {
        MainActivity main = signedIn(51.5074, -0.1278);
        main.findViewById(R.id.home_quran).performClick();
        // Position 107 is the 108th surah, so its id label reads "108." and the page opened must
        // be 108.
        View row = surah(main, 107);
        assertEquals("Listen quran", GlobalVariables.title.getText().toString());
        assertEquals("108.", text(row, R.id.list_quran_id));
        assertEquals("Al-Kawthar", text(row, R.id.list_quran_name));
        assertEquals("3", text(row, R.id.list_quran_count));
        assertEquals("الكوثر", text(row, R.id.list_quran_sura));
        assertOpens(main, row, 108);

        // Drawer row 0 brings back the home screen before the second button is pressed.
        GlobalVariables.lst.performItemClick(null, 0, 0);
        waitFor(() -> main.findViewById(R.id.home_azan) != null);
        main.findViewById(R.id.home_azan).performClick();
        row = surah(main, 0);
        assertEquals("Read quran", GlobalVariables.title.getText().toString());
        // Rows in the read list have no name view, unlike rows in the listen list.
        assertNull(row.findViewById(R.id.list_quran_name));
        assertEquals("1.", text(row, R.id.list_quran_id));
        assertEquals("7", text(row, R.id.list_quran_count));
        assertOpens(main, row, 1);
        // Verses load separately after the inner fragment opens, so the test waits for their
        // adapter.
        waitFor(() -> ((ListView) main.findViewById(R.id.lst_inner_quran)).getAdapter() != null);
        ListView verses = (ListView) main.findViewById(R.id.lst_inner_quran);
        // The first surah has seven verses, which matches the count label checked above.
        assertEquals(7, verses.getAdapter().getCount());
        row = verses.getAdapter().getView(0, null, verses);
        // Read mode has no play button, and each verse ends with its number in parentheses, here "
        // (1) ".
        assertNull(row.findViewById(R.id.play_quran));
        assertTrue(text(row, R.id.arabic_text).endsWith(" (1) "));
    }

    @Test
    public void noServerLeavesTheListEmpty() throws Exception {
        MainActivity main = signedIn(51.5074, -0.1278);
        String link = GlobalVariables.link;
        // Port 1 on localhost is expected to refuse the connection; the static link is restored in
        // finally so later tests in the same process reach the real server again.
        GlobalVariables.link = "http://localhost:1/";
        try {
            main.findViewById(R.id.home_quran).performClick();
            waitFor(() -> "Server Not found".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            GlobalVariables.link = link;
        }
        // A failed load must leave the list with no adapter at all.
        assertNull(((ListView) main.findViewById(R.id.quran_listview)).getAdapter());
    }

    @Test
    public void rotationWhileSurahsLoadLeavesTheOldRequestUnanswered() throws Exception {
        ActivityController<MainActivity> screen = screen(51.5074, -0.1278);
        rotateWhileLoading(screen, () -> screen.get().findViewById(R.id.home_quran).performClick());
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Quran_fragment);
        // After the rotation, the request made before it ends in the same "Server Not found"
        // toast.
        assertEquals("Server Not found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for the list and its adapter, checks the full count of 114, then builds a fresh row
     * view at the given position with no recycled view.
     */
    private static View surah(MainActivity main, int position) throws Exception {
        waitFor(() -> {
            ListView list = (ListView) main.findViewById(R.id.quran_listview);
            return list != null && list.getAdapter() != null;
        });
        ListView list = (ListView) main.findViewById(R.id.quran_listview);
        assertEquals(114, list.getAdapter().getCount());
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row and waits until the content frame holds Innerquran_fragment, whose "page"
     * argument must equal the expected 1-based number.
     */
    private static void assertOpens(MainActivity main, View row, int page) throws Exception {
        row.performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Innerquran_fragment);
        Fragment inner = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(page, inner.getArguments().getInt("page"));
    }
}
