/*
 * Robolectric tests of a surah's verse list. page fetches the verses of surahs 108 and 109 through
 * the app's own parser and gives each verse's audio one second of media so that the shadow player
 * can prepare it and reach its end. The first test checks the French text, play and pause on the
 * same verse, switching verses, moving on when a verse ends and going on to surah 109 after the
 * last verse. The second makes the first verse's audio fail to load, checks that it is not
 * started, and checks that leaving the screen releases the player.
 */
package com.jalratia;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InnerQuranTest {

    @Test
    public void versesInStoredLanguagePlayPauseSwitchAndMoveOn() throws Exception {
        MainActivity main = signedIn(51.5074, -0.1278);
        prefs().edit().putString("language", "13").commit();
        // Both pages are fetched up front, which also registers surah 109's audio before playback
        // reaches it.
        JSONArray verses = page(108), next = page(109);
        ListView list = open108(main);
        View row = list.getAdapter().getView(0, null, list);
        String french = verses.getJSONObject(0).getString("translation");
        // The fetch asks for language 13, whose translation here is French, the same language the
        // preference holds.
        assertTrue(french.startsWith("Nous t'avons"));
        // The row appends the verse number in parentheses to the translation, and to the Arabic
        // with a trailing space.
        assertEquals(french + " (1)", ((TextView) row.findViewById(R.id.translated_text)).getText().toString());
        assertEquals(verses.getJSONObject(0).getString("arabic") + " (1) ",
                ((TextView) row.findViewById(R.id.arabic_text)).getText().toString());

        play(list, 1);
        assertPlaying(list, verses, 1, true);
        // A second tap on the playing verse pauses it and keeps the same source.
        play(list, 1);
        assertPlaying(list, verses, 1, false);
        play(list, 0);
        assertPlaying(list, verses, 0, true);
        // One second of looper time lets verse 0's one-second media end, and the list then plays
        // verse 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertPlaying(list, verses, 1, true);
        play(list, 2);
        assertPlaying(list, verses, 2, true);
        // Surah 108 shows three verses, so when verse 2 ends the screen moves on to surah 109,
        // whose list has six rows and whose first verse starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list = verses(main, 6);
        assertEquals(109, main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getArguments().getInt("page"));
        assertPlaying(list, next, 0, true);
    }

    @Test
    public void verseThatFailsToLoadIsNotStartedAndLeavingReleasesThePlayer() throws Exception {
        MainActivity main = signedIn(51.5074, -0.1278);
        JSONArray verses = page(108);
        // Setting the first verse's audio as the data source throws, as it would with no network.
        ShadowMediaPlayer.addException(DataSource.toDataSource(verses.getJSONObject(0).getString("audio")),
                new IOException("no network"));
        ListView list = open108(main);
        play(list, 0);
        View row = list.getAdapter().getView(0, null, list);
        // The row stays white, so the failed verse is not marked as playing.
        assertEquals(Color.parseColor("#FFFFFF"), ((ColorDrawable) row.getBackground()).getColor());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Even after the media's length has passed nothing plays, so the failure did not lead on
        // to verse 1.
        assertFalse(GlobalVariables.mediaPlayer.isPlaying());
        play(list, 1);
        assertPlaying(list, verses, 1, true);

        MediaPlayer mp = GlobalVariables.mediaPlayer;
        GlobalVariables.lst.performItemClick(null, 0, 0);
        // Drawer row 0 goes back to Home, and the wait ends once the verse list has left the
        // screen.
        waitFor(() -> main.findViewById(R.id.lst_inner_quran) == null);
        // END is the state a player reaches on release, so leaving released the player it held.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    /** Opens surah 108 from Home's Quran button, with a player that, as a real one, fails a call in a wrong state. */
    private static ListView open108(MainActivity main) throws Exception {
        // Every player created from here on throws on a call made in the wrong state, so the app's
        // calls must come in a valid order.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        main.findViewById(R.id.home_quran).performClick();
        waitFor(() -> main.findViewById(R.id.quran_listview) != null
                && ((ListView) main.findViewById(R.id.quran_listview)).getAdapter() != null);
        ListView surahs = (ListView) main.findViewById(R.id.quran_listview);
        // Row 107 of the surah list opens surah 108, whose list has three verses.
        surahs.getAdapter().getView(107, null, surahs).performClick();
        return verses(main, 3);
    }

    private static JSONArray page(int surah) throws Exception {
        List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("lang", "13"),
                new BasicNameValuePair("surah", "" + surah));
        JSONArray verses = new JSONParser().makeHttpRequest(GlobalVariables.link + "read_quran.php", "GET", params)
                .getJSONArray("page");
        for (int i = 0; i < verses.length(); i++) {
            // Each audio URL gets a length of 1000 ms and no preparation delay, so prepare
            // succeeds at once and completion comes one second of looper time after start.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(verses.getJSONObject(i).getString("audio")),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        return verses;
    }

    private static ListView verses(MainActivity main, int count) throws Exception {
        waitFor(() -> main.findViewById(R.id.lst_inner_quran) != null
                && ((ListView) main.findViewById(R.id.lst_inner_quran)).getAdapter() != null);
        ListView list = (ListView) main.findViewById(R.id.lst_inner_quran);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    private static void play(ListView list, int position) {
        // Clicks the row the list has laid out rather than a new one, so the click reaches the
        // live view; the list's position is shifted by the first visible row.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        row.findViewById(R.id.play_quran).performClick();
    }

    /** The player holds verse i, playing or not, and verse i's row, built afresh as on scrolling, shows it. */
    private static void assertPlaying(ListView list, JSONArray verses, int i, boolean playing) throws Exception {
        MediaPlayer mp = GlobalVariables.mediaPlayer;
        assertEquals(DataSource.toDataSource(verses.getJSONObject(i).getString("audio")),
                shadowOf(mp).getDataSource());
        assertEquals(playing, mp.isPlaying());
        // A fresh row must draw its colour from the shared playing state, not from the row that
        // was clicked.
        View row = list.getAdapter().getView(i, null, list);
        assertEquals(Color.parseColor(playing ? "#FBE8DE" : "#FFFFFF"), ((ColorDrawable) row.getBackground()).getColor());
    }
}
