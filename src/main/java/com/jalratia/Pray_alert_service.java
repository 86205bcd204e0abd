/*
 * A handler on the main thread re-posts the check Runnable every 60 seconds, so checks and
 * database reads run on that thread until onDestroy removes it. alerted remembers, for each
 * time_id, the minute it last fired. player holds the one sound that may be playing.
 */
package com.jalratia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Checks the time table when started and then once a minute. A row whose time is the current
 * HH:mm alerts once in that minute by its status: 1 vibrates, 2 posts a notification, 3 plays the
 * sound stored as "sound" in "mypref" ("1" the default ring tone, "2" the azan, else a file path).
 */
public class Pray_alert_service extends Service {
    /**
     * Indexed by time_id - 1, so time_id 1 is Fajr and 7 is Isha.
     */
    static final String[] names = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"};
    final Handler handler = new Handler();
    /**
     * Maps time_id to the yyyy-MM-dd HH:mm stamp of its last alert. The date part lets the same
     * time alert again the next day.
     */
    final HashMap<String, String> alerted = new HashMap<String, String>();
    MediaPlayer player;

    final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkTimes();
            // Scheduled after the check, so the period is 60 seconds plus the check's own running
            // time.
            handler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any pending run is dropped first, so repeated start commands never run two loops.
        handler.removeCallbacks(check);
        check.run();
        // Asks the system to recreate the service after it is killed; the loop then restarts from
        // here.
        return START_STICKY;
    }

    void checkTimes() {
        Date now = new Date();
        // Uses the default time zone. The time column must use the same zero-padded 24-hour form,
        // for example 05:30 rather than 5:30.
        String time = new SimpleDateFormat("HH:mm").format(now);
        String minute = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
        try {
            SQLiteDatabase simpledb = openOrCreateDatabase(GlobalVariables.dbname, MODE_PRIVATE, null);
            Cursor c = simpledb.rawQuery("select time_id,status from time where time=?", new String[]{time});
            while (c.moveToNext()) {
                String id = c.getString(0);
                // The stamp is stored before alerting, so a check that runs again within the same
                // minute, for example after a new start command, does not repeat the alert, even
                // if the alert threw.
                if (!minute.equals(alerted.get(id))) {
                    alerted.put(id, minute);
                    alert(c.getInt(0), c.getString(1));
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void alert(int time_id, String status) throws Exception {
        if (status.equals("1")) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(2000);
        } else if (status.equals("2")) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one.
                manager.createNotificationChannel(new NotificationChannel("pray_alert", "Prayer alerts", NotificationManager.IMPORTANCE_HIGH));
            }
            // The notification id is time_id, so each prayer's new notification replaces its own
            // older one. A time_id outside 1 to 7 throws when indexing names, and checkTimes
            // catches it.
            manager.notify(time_id, new NotificationCompat.Builder(this, "pray_alert")
                    .setSmallIcon(R.drawable.ic_notifications_active_black_36dp)
                    .setContentTitle(names[time_id - 1])
                    .setContentText("It is time for " + names[time_id - 1])
                    .setAutoCancel(true)
                    .build());
        } else if (status.equals("3")) {
            String sound = getSharedPreferences("mypref", MODE_PRIVATE).getString("sound", "");
            // Only one sound plays at a time, because any previous player is released first.
            if (player != null) {
                player.release();
            }
            if (sound.equals("2")) {
                // create returns a prepared player, so this path needs no prepare call.
                player = MediaPlayer.create(this, R.raw.azan);
            } else {
                player = new MediaPlayer();
                // An unset sound plays the default ringtone, the same as "1".
                if (sound.equals("1") || sound.equals("")) {
                    player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                } else {
                    player.setDataSource(sound);
                }
                // prepare blocks until the source is ready. A bad path throws, and checkTimes
                // catches it.
                player.prepare();
            }
            player.start();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
