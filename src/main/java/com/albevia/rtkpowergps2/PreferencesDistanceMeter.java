package com.albevia.rtkpowergps2;

/**
 * Preferences screen loaded from preferences_dm; syncing with native is unchanged.
 */
public class PreferencesDistanceMeter extends Preferences {

	
    public void LoadPreferences() {
        addPreferencesFromResource(R.xml.preferences_dm);
    }

}
