/*
 * Walks the chain of activities the app opens on its own. Each screen's window is drawn into a
 * bitmap of the window's own size and saved as a PNG named after its class. Then the next intent
 * it started is built and set up as the following activity, until one starts nothing.
 */
package com.jalratia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would (run.sh start): launches Splesh, grants what it asks, and opens
 * each activity it lands on, printing its class and title and writing target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Host.launch();
        new File("target/screens").mkdirs();
        while (activity != null) {
            // Idling the main looper runs pending posts so the screen is laid out before it is
            // drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println(activity.getClass().getName() + " \"" + activity.getTitle() + "\" -> " + png);
            // getNextStartedActivity removes the intent it returns, so each one is followed only
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The component's class name is loaded by reflection; asSubclass throws if that class
            // is not an Activity.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
