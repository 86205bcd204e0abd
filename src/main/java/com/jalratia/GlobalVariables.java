package com.jalratia;

import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Values shared by the screens. link is the server's base URL, taken from the "link" system
 * property so that a run can point it at this machine.
 */
public class GlobalVariables {
    public static String dbname = "jalratia.db";
    public static String link = System.getProperty("link", "http://localhost:8080/");
    // Views of MainActivity, set in its onCreate.
    public static TextView title, login, signup;
    public static ListView lst;
    // 0 listen mode, 1 read mode.
    public static int play_quran_type = 0;
    public static MediaPlayer mediaPlayer;
}
