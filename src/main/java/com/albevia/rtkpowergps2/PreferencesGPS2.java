package com.albevia.rtkpowergps2;

/**
 * Preferences screen loaded from preferences_gps2; syncing with native is unchanged.
 */
public class PreferencesGPS2 extends Preferences {

    public void LoadPreferences() {
        addPreferencesFromResource(R.xml.preferences_gps2);
    }

}
