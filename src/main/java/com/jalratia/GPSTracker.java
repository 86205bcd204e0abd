/*
 * Reads once, in the constructor, whether the network or GPS provider is enabled and the last
 * location either provider remembers, trying network first; it never asks for a new fix. The
 * getters then return that stored location. showSettingsAlert offers the system location settings
 * when no provider is enabled.
 */
package com.jalratia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the last known location of the network or GPS provider.
 */
public class GPSTracker {
    private final Context mContext;
    /**
     * True when at least one provider is enabled, even if neither returned a location; in that
     * case both getters return 0.
     */
    private boolean canGetLocation = false;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    // A network location, when there is one, is kept, and GPS is read only when
                    // network gave none.
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; the fields keep whatever values were set
            // before the throw.
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * An alert whose button opens the location settings.
     */
    public void showSettingsAlert() {
        // Compass_fragment passes its activity as the context here. Cancel only dismisses the
        // dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("Location is not enabled. Do you want to go to the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
