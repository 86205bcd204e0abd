/*
 * Tests the azan timing screen opened by tapping the first page of the home pager. It must show
 * Timezone_fragment titled "Azan Timing" with nine times matching HomeTest.timings. After a
 * rotation during loading it must keep the fragment but leave the times blank.
 */
package com.jalratia;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalratia.Fragment.Timezone_fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TimezoneTest {

    @Test
    public void tapOnHomePageOpensAzanTiming() throws Exception {
        MainActivity main = signedIn(51.5074, -0.1278);
        ViewPager pager = main.findViewById(R.id.home_viewpager);
        // Pager pages appear only after layout, so the test waits for a child before tapping it.
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.timezone_isha) != null
                && ((TextView) main.findViewById(R.id.timezone_isha)).length() > 0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Timezone_fragment);
        assertEquals("Azan Timing", GlobalVariables.title.getText().toString());
        JSONObject t = HomeTest.timings("51.5074", "-0.1278");
        int[] ids = {R.id.timezone_imsak, R.id.timezone_fajr, R.id.timezone_sunrise, R.id.timezone_dhuhr,
                R.id.timezone_asr, R.id.timezone_sunset, R.id.timezone_maghrib, R.id.timezone_iftar, R.id.timezone_isha};
        // Nine views draw on seven names: imsak shows the Fajr time and iftar shows the Maghrib
        // time, so those two names appear twice.
        String[] names = {"Fajr", "Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Maghrib", "Isha"};
        for (int i = 0; i < 9; i++) {
            assertEquals(t.getString(names[i]), ((TextView) main.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void rotationWhileTimesLoadLeavesTheOldRequestUnanswered() throws Exception {
        ActivityController<MainActivity> screen = screen(51.5074, -0.1278);
        ViewPager pager = screen.get().findViewById(R.id.home_viewpager);
        waitFor(() -> pager.getChildCount() > 0);
        rotateWhileLoading(screen, () -> pager.getChildAt(0).performClick());
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Timezone_fragment);
        // The request made before the rotation is not answered on the new screen, so isha stays
        // empty.
        assertEquals(0, ((TextView) screen.get().findViewById(R.id.timezone_isha)).length());
    }
}
