/*
 * The settings screens' native calls log themselves with Controller.record, and reads answer from
 * Controller.preferences. A boolean is true only for the text 1 or true, and a missing string
 * gives an empty string.
 */
package controller;

import com.albevia.rtkpowergps2.Preferences;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Controller stand-in: the settings screens' calls into the controller. */
@Implements(Preferences.class)
public class ShadowPreferences extends ShadowDialogActivity {
    @Implementation
    protected static void NativeSetStringPreference(String key, String value) {
        Controller.record("NativeSetStringPreference", key, value);
    }

    @Implementation
    protected static void NativeSetBooleanPreference(String key, boolean value) {
        Controller.record("NativeSetBooleanPreference", key, value);
    }

    @Implementation
    protected boolean NativeGetBooleanPreference(String key) {
        Controller.record("NativeGetBooleanPreference", key);
        return "1".equals(Controller.preferences.get(key)) || "true".equals(Controller.preferences.get(key));
    }

    @Implementation
    protected int NativeGetPreferencesCount() {
        Controller.record("NativeGetPreferencesCount");
        return Controller.preferences.size();
    }

    @Implementation
    protected String NativeGetPreferencesItem(int pos) {
        Controller.record("NativeGetPreferencesItem", pos);
        return Controller.preferences.keySet().toArray(new String[0])[pos];
    }

    @Implementation
    protected String NativeGetStringPreference(String key) {
        Controller.record("NativeGetStringPreference", key);
        String value = Controller.preferences.get(key);
        return value == null ? "" : value;
    }

    @Implementation
    protected boolean NativeGetEnabled() {
        Controller.record("NativeGetEnabled");
        return Controller.preferencesEnabled;
    }

    @Implementation
    protected String NativeGetDynamicListPreferenceEntry(String key) {
        Controller.record("NativeGetDynamicListPreferenceEntry", key);
        return Controller.dynamicLists.get(key)[0];
    }

    @Implementation
    protected String NativeGetDynamicListPreferenceEntryValue(String key) {
        Controller.record("NativeGetDynamicListPreferenceEntryValue", key);
        return Controller.dynamicLists.get(key)[1];
    }

    @Implementation
    protected boolean NativeGetListPreferenceMarker(String key) {
        Controller.record("NativeGetListPreferenceMarker", key);
        return Controller.dynamicLists.containsKey(key);
    }
}
