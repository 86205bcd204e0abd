/*
 * Robolectric tests of the Home screen and of the expiry check MainActivity runs when it starts.
 * The first test starts in London with the stored expiry date left unchanged. It checks that the
 * language preference and the status of menu row 7 are reset, and that the alert service is
 * started. It also checks that each of the seven prayer pages shows the server stub's time and
 * switches the header image, and that leaving for the Quran screen removes the location listener.
 * The second test sets the expiry date to today and checks that nothing is reset.
 */
package com.jalratia;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratia.Fragment.Quran_fragment;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Prayer names in page order; each page is found by matching its name text against these.
     */
    static final String[] NAMES = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"};

    /** The stub's timings for a place, asked with the app's own parser. */
    static JSONObject timings(String lat, String lon) throws Exception {
        // Asks the same endpoint the app asks, so the expected times are whatever the server stub
        // answers, not values fixed in the test.
        return new JSONParser().makeHttpRequest(GlobalVariables.link + "get_azan.php", "GET",
                Arrays.asList(new BasicNameValuePair("lat", lat), new BasicNameValuePair("lon", lon)))
                .getJSONObject("data").getJSONObject("timings");
    }

    @Test
    public void homeShowsTimesSwitchesImageAndResetsExpiredPlan() throws Exception {
        setLocation(51.5074, -0.1278);
        prefs().edit().putString("user_id", "1").commit();
        Splesh splesh = launch();
        // Set after Splesh has run but before MainActivity opens, so the "7" asserted below must
        // come from MainActivity's start.
        prefs().edit().putString("language", "1").commit();
        MainActivity main = follow(splesh, MainActivity.class);
        assertEquals("7", prefs().getString("language", ""));
        assertEquals("2", query("select status from menu where id='7'"));
        assertEquals(Pray_alert_service.class.getName(),
                shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());

        ViewPager pager = main.findViewById(R.id.home_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // One page for each name in NAMES.
        assertEquals(7, pager.getAdapter().getCount());
        JSONObject t = timings("51.5074", "-0.1278");
        int[] images = {R.drawable.fajr_img, R.drawable.sunrise_img, R.drawable.dhuhr_img, R.drawable.asr_img,
                R.drawable.sunset_img, R.drawable.maghrib_img, R.drawable.isha_img};
        ImageView header = main.findViewById(R.id.home_img);
        // Backwards, so that every page, Fajr too, is a change of page.
        for (int i = 6; i >= 0; i--) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            View page = null;
            // The pager keeps neighbouring pages as children too, so the current page is picked
            // out by its name text rather than by its child index.
            for (int c = 0; c < pager.getChildCount(); c++) {
                View v = pager.getChildAt(c);
                if (NAMES[i].equals(((TextView) v.findViewById(R.id.view_name)).getText().toString())) page = v;
            }
            assertEquals("London", ((TextView) page.findViewById(R.id.view_area)).getText().toString());
            assertEquals(t.getString(NAMES[i]), ((TextView) page.findViewById(R.id.view_time)).getText().toString());
            assertEquals(images[i], shadowOf(header.getDrawable()).getCreatedFromResId());
        }

        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // While Home is shown, exactly one location listener is registered.
        assertEquals(1, shadowOf(lm).getRequestLocationUpdateListeners().size());
        main.findViewById(R.id.home_azan).performClick();
        // The azan button sets play type 1 and the Quran button sets 0, and each then opens the
        // Quran screen.
        assertEquals(1, GlobalVariables.play_quran_type);
        main.findViewById(R.id.home_quran).performClick();
        assertEquals(0, GlobalVariables.play_quran_type);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Quran_fragment);
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void planExpiringTodayIsNotReset() {
        prefs().edit().putString("user_id", "1").commit();
        Splesh splesh = launch();
        // Today's date, in the app's dd-MM-yyyy form, does not count as expired, so the language
        // and menu status set afterwards must survive MainActivity's start.
        db().execSQL("update check_date set exp_date=? where id=1",
                new Object[]{new SimpleDateFormat("dd-MM-yyyy").format(new Date())});
        prefs().edit().putString("language", "1").commit();
        follow(splesh, MainActivity.class);
        assertEquals("1", prefs().getString("language", ""));
        assertEquals("0", query("select status from menu where id='7'"));
    }
}
