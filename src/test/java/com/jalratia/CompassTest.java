/*
 * Robolectric test of the Qibla screen: it registers a shadow accelerometer and magnetometer,
 * signs in at London's coordinates and opens the compass from Home. It checks the bearing text and
 * the dial's rotation, then feeds one reading of each sensor and checks that the dial turns by the
 * device's azimuth. Finally it leaves through the drawer and checks that no sensor listener is
 * left registered.
 */
package com.jalratia;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    @Test
    public void qiblaFromLondonAndDialFollowsSensors() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        // Both sensors are registered before the compass screen opens, so they are there when it
        // registers its listeners.
        sensors.addSensor(magnet);
        MainActivity main = signedIn(51.5074, -0.1278);
        main.findViewById(R.id.home_qubla).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Qibla Direction", GlobalVariables.title.getText().toString());
        assertEquals("119°", ((TextView) main.findViewById(R.id.compass_bearing)).getText().toString());
        ImageView dial = main.findViewById(R.id.compass_dial);
        // Before any sensor has reported, the dial stands at the bearing itself, within half a
        // degree.
        assertEquals(119, dial.getRotation(), 0.5);
        // Lying flat with magnetic north to its right, the device's top points west (azimuth -90).
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0, 0, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[]{20, 0, -40}).build());
        // The dial's rotation is the bearing minus the azimuth: 119 - (-90) = 209 degrees.
        assertEquals(119 + 90, dial.getRotation(), 0.5);
        // Drawer row 0 leaves the compass screen, after which its sensor listeners must have been
        // unregistered.
        GlobalVariables.lst.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensors.getListeners().isEmpty());
    }
}
