/*
 * Checks that the home settings button opens a WebView that loads the bundled salah.html asset
 * under the title Salah, and that the asset itself carries that title.
 */
package com.jalratia;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalahTest {

    @Test
    public void homeSettingButtonShowsSalahPage() throws Exception {
        MainActivity main = signedIn(51.5074, -0.1278);
        main.findViewById(R.id.home_setting).performClick();
        waitFor(() -> main.findViewById(R.id.webview) != null);
        WebView web = (WebView) main.findViewById(R.id.webview);
        assertEquals("file:///android_asset/salah.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Salah", GlobalVariables.title.getText().toString());
        // The \A delimiter makes the Scanner return the whole asset as one token.
        String page = new Scanner(main.getAssets().open("salah.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("<title>Salah</title>"));
    }
}
