/*
 * Computes the bearing from the last known location to the Kaaba once, when the view is built,
 * shows it in whole degrees and turns the dial by it. While the fragment is resumed it listens to
 * the accelerometer and the magnetometer and keeps the latest reading of each. On every event it
 * turns the dial by that bearing minus the device's heading. GlobalVariables.title must already
 * point at MainActivity's title view.
 */
package com.jalratia.Fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratia.GPSTracker;
import com.jalratia.GlobalVariables;
import com.jalratia.R;

/**
 * Shows the Qibla bearing from the device's location and turns the dial with the compass so that
 * it points to the Kaaba.
 */
public class Compass_fragment extends Fragment implements SensorEventListener {
    /**
     * The Kaaba's position in decimal degrees, the fixed end of the bearing.
     */
    static final double KAABA_LAT = 21.4225, KAABA_LON = 39.8262;
    ImageView dial;
    TextView bearing_text;
    double bearing;
    SensorManager sensorManager;
    /**
     * Both stay null until their sensor has reported once, and the heading is used only after both
     * have values.
     */
    float[] gravity, geomagnetic;
    GPSTracker gps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.compass_fragment, container, false);
        GlobalVariables.title.setText("Qibla Direction");
        dial = (ImageView) rootView.findViewById(R.id.compass_dial);
        bearing_text = (TextView) rootView.findViewById(R.id.compass_bearing);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        gps = new GPSTracker(getActivity());
        if (gps.canGetLocation()) {
            // Initial great-circle bearing from the device to the Kaaba, clockwise from north.
            double lat = Math.toRadians(gps.getLatitude());
            double kaaba = Math.toRadians(KAABA_LAT);
            double dLon = Math.toRadians(KAABA_LON - gps.getLongitude());
            // atan2 gives -180 to 180 degrees, and adding 360 then taking % 360 maps that to 0 up
            // to 360. Example: a device on the Kaaba's longitude and north of it has dLon 0 and a
            // negative second argument, so atan2 gives 180 and the bearing is 180, due south.
            bearing = (Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(kaaba),
                    Math.cos(lat) * Math.sin(kaaba) - Math.sin(lat) * Math.cos(kaaba) * Math.cos(dLon))) + 360) % 360;
            bearing_text.setText(Math.round(bearing) + "°");
            dial.setRotation((float) bearing);
        } else {
            // With no enabled provider, bearing stays 0 and the dial only follows north.
            gps.showSettingsAlert();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This one call removes both sensor registrations.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied so that later events cannot change the stored readings.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        float[] r = new float[9];
        // getRotationMatrix returns false when the readings cannot give a matrix, for example in
        // free fall, and the dial then keeps its last rotation.
        if (gravity != null && geomagnetic != null && SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(r, orientation);
            // orientation[0] is the heading in radians. Example: with a bearing of 270 and the
            // device facing west (heading -90), the rotation is 360, the same as 0.
            dial.setRotation((float) (bearing - Math.toDegrees(orientation[0])));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
