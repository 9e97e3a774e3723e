/*
 * Stand-in for the maker's licence library (GloftDRM) and its licence server, which are not in the sources.
 * It always refuses: no stored licence is valid, validation fails, and there is no key to give the engine.
 */
package com.solsatra.android.GAND.GloftG4HP.DRM.Gloft;

import android.app.Activity;

import com.solsatra.android.GAND.GloftG4HP.R;

public class GloftDRM {
    public GloftDRM(Activity activity) {
    }

    public boolean isLicenseValid() {
        return false;
    }

    public boolean validateLicense() {
        return false;
    }

    /** The message the licence screen shows. */
    public int getErrorCode() {
        return R.string.drm_license_refused;
    }

    public void saveLicense() {
    }

    public String getKeyString() {
        return null;
    }
}
