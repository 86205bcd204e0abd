package com.jalratia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests: grants what Splesh asks, runs the main looper while the
 * app's AsyncTasks work on their own threads, and opens the activities the app starts.
 */
public class Host {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    public static SQLiteDatabase db() {
        return app().openOrCreateDatabase(GlobalVariables.dbname, Context.MODE_PRIVATE, null);
    }

    /** The first column of the first row of a query. */
    public static String query(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Launches Splesh, lets its delay pass and grants the permissions it asks for. */
    public static Splesh launch() {
        Splesh splesh = Robolectric.buildActivity(Splesh.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowActivity.PermissionsRequest request = shadowOf(splesh).getLastRequestedPermission();
        if (request != null) {
            shadowOf(splesh).getNextStartedActivity(); // the permission dialog's intent
            shadowOf(splesh.getApplication()).grantPermissions(request.requestedPermissions);
            splesh.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        return splesh;
    }

    /** Opens the activity that the given one started last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return followScreen(from, cls).get();
    }

    /** As follow, with the activity's controller, so that a test can rotate the screen. */
    public static <T extends Activity> ActivityController<T> followScreen(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Puts the device at a place, as its network provider's last known location. */
    public static void setLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    /** A signed-in user's start at a place: Splesh builds the tables and opens MainActivity. */
    public static MainActivity signedIn(double latitude, double longitude) {
        return screen(latitude, longitude).get();
    }

    /** signedIn's start, with its controller, so that a test can rotate the screen. */
    public static ActivityController<MainActivity> screen(double latitude, double longitude) {
        setLocation(latitude, longitude);
        prefs().edit().putString("user_id", "1").commit();
        return followScreen(launch(), MainActivity.class);
    }

    /** Holds the app's AsyncTasks, which run one at a time, until the latch is counted down. */
    public static CountDownLatch holdTasks() {
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return gate;
    }

    /**
     * With no server, runs open and rotates the screen while the request that it started is still
     * queued, then lets the requests run and waits until the new screen's own request has ended.
     */
    public static void rotateWhileLoading(ActivityController<MainActivity> screen, Runnable open)
            throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        CountDownLatch gate = holdTasks();
        String link = GlobalVariables.link;
        GlobalVariables.link = "http://localhost:1/";
        try {
            open.run();
            shadowOf(Looper.getMainLooper()).idle();
            screen.recreate();
            gate.countDown();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            gate.countDown();
            GlobalVariables.link = link;
        }
    }
}
