/*
 * Subclasses call requestAppPermissions and get onPermissionsGranted with the same request code.
 * It is called at once when every permission is already held, or after the system dialog when
 * every result is a grant. Any denial shows the stored message as a toast instead.
 */
package com.jalratia;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Asks for runtime permissions and calls onPermissionsGranted once all of them are granted.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {
    /**
     * A string resource id, kept for the later result callback and overwritten by each request.
     */
    private int mErrorString;

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {
        mErrorString = stringId;
        boolean granted = true;
        for (String permission : requestedPermissions) {
            // Skips the system dialog only when every permission is already granted.
            granted = granted && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, such as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            Toast.makeText(this, mErrorString, Toast.LENGTH_LONG).show();
        }
    }
}
