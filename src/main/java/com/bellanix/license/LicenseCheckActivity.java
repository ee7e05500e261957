/*
 * Holds a paid-build flag set from outside and checks the licence when asked, closing the activity
 * with a long toast when the server refuses.
 */
package com.bellanix.license;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the main screen: knows whether this is the paid build and checks its licence.
 */
public class LicenseCheckActivity extends AppCompatActivity {

    /**
     * Stays false, the free build, until setPaidMode is called.
     */
    protected boolean paidMode = false;

    public void setPaidMode(boolean paidMode) {
        this.paidMode = paidMode;
    }

    /**
     * Asks the licence server; when it refuses, tells the user and closes the activity.
     */
    public void checkLicense() {
        if (!LicenseServer.isLicensed(getPackageName())) {
            Toast.makeText(this, "License refused: this copy of the application is not licensed.",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
