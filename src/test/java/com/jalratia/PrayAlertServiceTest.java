/*
 * Robolectric tests of Pray_alert_service. rowsNow gives rows of the time table the current minute
 * with given statuses. The service's start command then alerts for rows whose status asks for it,
 * by vibration, notification and azan sound. The first test checks one alert in the minute and
 * none on a second start in the same minute. The second checks that status "0" gives no alert and
 * no player.
 */
package com.jalratia;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrayAlertServiceTest {

    /** Gives time rows 1.. the current minute with the given statuses; waits out a minute's last seconds. */
    private static void rowsNow(String... statuses) throws Exception {
        // Waits out a minute's last seconds so that the HH:mm stored below still matches when the
        // service runs.
        while (Calendar.getInstance().get(Calendar.SECOND) > 55) {
            Thread.sleep(500);
        }
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        for (int i = 0; i < statuses.length; i++) {
            // Row i + 1 gets statuses[i]; rows past the given statuses keep what they held.
            db().execSQL("update time set time=?, status=? where time_id=?", new Object[]{now, statuses[i], i + 1});
        }
    }

    @Test
    public void eachStatusAlertsOnceInItsMinute() throws Exception {
        launch();
        // With this sound preference the service plays the raw azan resource, as the assertions
        // below check.
        prefs().edit().putString("sound", "2").commit();
        // Gives the resource URI one second of media so that the shadow player can prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.jalratia/" + R.raw.azan),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        rowsNow("1", "2", "3");
        ServiceController<Pray_alert_service> service = Robolectric.buildService(Pray_alert_service.class).create();
        service.startCommand(0, 1);
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        ShadowVibrator shadowVibrator = shadowOf(vibrator);
        assertTrue(shadowVibrator.isVibrating());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        assertEquals(1, notifications.size());
        assertEquals("Sunrise", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.get().player).getState());
        assertEquals(R.raw.azan, shadowOf(service.get().player).getSourceResId());

        // Vibration and notifications are cleared first, so the second start in the same minute is
        // seen to add none.
        vibrator.cancel();
        manager.cancelAll();
        service.startCommand(0, 2);
        assertFalse(shadowVibrator.isVibrating());
        assertEquals(0, notifications.size());
    }

    @Test
    public void statusNoneGivesNoAlert() throws Exception {
        launch();
        rowsNow("0", "0", "0", "0", "0", "0", "0");
        Pray_alert_service service = Robolectric.buildService(Pray_alert_service.class).create().startCommand(0, 1).get();
        assertFalse(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // With every status "0", the service never creates a player.
        assertNull(service.player);
    }
}
