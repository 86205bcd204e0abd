/*
 * Lets the user walk the file system in a list dialog, one dialog per folder, starting from the
 * given path. Each showDialog call lists the current folder. A tap either moves current to the
 * parent or to a subfolder and shows a new dialog, or stores the tapped file's full path and
 * stops.
 */
package com.jalratia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list dialog that browses folders from the given path; a chosen file's path is saved as
 * "sound" in "mypref".
 */
public class FileDialog {
    private final Activity activity;
    private File current;

    public FileDialog(Activity activity, String path) {
        this.activity = activity;
        this.current = new File(path);
    }

    public void showDialog() {
        final ArrayList<String> entries = new ArrayList<String>();
        entries.add("..");
        // list returns null when current is not a readable folder, and the dialog then offers only
        // "..", so the user can still go up.
        String[] names = current.list();
        if (names != null) {
            Arrays.sort(names);
            entries.addAll(Arrays.asList(names));
        }
        new AlertDialog.Builder(activity)
                .setTitle(current.getPath())
                .setItems(entries.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Position 0 is always "..", and other positions index entries, which
                        // match the shown names. At the root getParentFile gives null, so the next
                        // line keeps current and shows the same folder again.
                        File chosen = which == 0 ? current.getParentFile() : new File(current, entries.get(which));
                        if (chosen == null || chosen.isDirectory()) {
                            current = chosen == null ? current : chosen;
                            showDialog();
                        } else {
                            // For example, with current /storage/Music and a tap on a.mp3, the
                            // stored value is /storage/Music/a.mp3.
                            activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
                                    .putString("sound", chosen.getPath()).commit();
                        }
                    }
                })
                .show();
    }
}
