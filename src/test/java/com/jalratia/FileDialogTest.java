/*
 * Robolectric test of the music file chooser that Settings opens. It puts two mp3 files and a
 * folder holding a third in external storage, walks the chooser's dialogs into the folder and back
 * up through "..", and picks a file. It then checks that the file's path is stored as the "sound"
 * preference and that picking it opened no further dialog. dialog asserts the latest dialog's
 * title and entries, and choose clicks an entry and idles the main looper so that the next dialog
 * can appear.
 */
package com.jalratia;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {

    @Test
    public void chooseFromMusicBrowsesFoldersAndStoresTheFile() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File sub = new File(root, "sub");
        assertTrue(sub.mkdirs());
        assertTrue(new File(sub, "c.mp3").createNewFile());
        assertTrue(new File(root, "a.mp3").createNewFile());
        assertTrue(new File(root, "b.mp3").createNewFile());
        MainActivity main = signedIn(51.5074, -0.1278);
        // The drawer has seven rows, and row 6 is the one that shows the settings screen with its
        // music button.
        waitFor(() -> GlobalVariables.lst.getAdapter() != null && GlobalVariables.lst.getAdapter().getCount() == 7);
        GlobalVariables.lst.performItemClick(GlobalVariables.lst.getAdapter().getView(6, null, GlobalVariables.lst), 6, 6);
        waitFor(() -> main.findViewById(R.id.setting_music) != null);
        main.findViewById(R.id.setting_music).performClick();

        // Index 3 is "sub", which opens the folder; inside it, index 0 is "..", which goes back to
        // the root.
        choose(dialog(root, "..", "a.mp3", "b.mp3", "sub"), 3);
        choose(dialog(sub, "..", "c.mp3"), 0);
        AlertDialog last = dialog(root, "..", "a.mp3", "b.mp3", "sub");
        choose(last, 2);
        assertEquals(new File(root, "b.mp3").getPath(), prefs().getString("sound", ""));
        assertFalse(last.isShowing());
        // The latest dialog is still the one the file was picked from, so choosing a file, unlike
        // choosing a folder, opens no new dialog.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Asserts that the latest dialog is showing, is titled with the folder's path and lists
     * exactly the given entries in this order, then returns it so that a test can click in it.
     */
    private static AlertDialog dialog(File folder, String... entries) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(folder.getPath(), shadowOf(d).getTitle().toString());
        ListView list = d.getListView();
        String[] shown = new String[list.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = list.getAdapter().getItem(i).toString();
        }
        assertArrayEquals(entries, shown);
        return d;
    }

    private static void choose(AlertDialog d, int i) {
        ListView list = d.getListView();
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Idling runs the work the click posted, such as showing the next folder's dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
