package com.albevia.rtkpowergps2;

/**
 * Preferences screen loaded from preferences_gps; syncing with native is unchanged.
 */
public class PreferencesGPS extends Preferences {

	
    public void LoadPreferences() {
        addPreferencesFromResource(R.xml.preferences_gps);
    }

}
