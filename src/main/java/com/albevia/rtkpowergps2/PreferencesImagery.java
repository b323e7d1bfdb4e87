package com.albevia.rtkpowergps2;

/**
 * Preferences screen loaded from preferences_imagery; syncing with native is unchanged.
 */
public class PreferencesImagery extends Preferences {

	
    public void LoadPreferences() {
        addPreferencesFromResource(R.xml.preferences_imagery);
    }

}
