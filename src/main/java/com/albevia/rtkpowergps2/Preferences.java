/*
 * Keeps Android preference widgets in step with settings held by native code. onCreate loads the
 * screen from LoadPreferences, which each subclass overrides to pick its XML. It registers for
 * shared-preference changes and then pulls every item the native side lists into the matching
 * widget. While that pull runs, Writing is true, so the change events it fires are ignored. After
 * that, each change the user makes sends that one key's value back through the Native setters.
 * Widgets are handled by their exact class name, and native strings use "value\tsummary".
 */
package com.albevia.rtkpowergps2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Vector;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	/**
	 * True only while UsePreferences copies native values into widgets, so
	 * onSharedPreferenceChanged does not echo them back.
	 */
	private boolean Writing;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Writing = false;
        // Runs before the pull, because findPreference can only find keys already on the screen.
        LoadPreferences();
    	PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        GetPreferences();
    }

    @Override
    protected void onDestroy() {
    	// A closed screen stops answering changes, so it sends no stale values back to native.
    	PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public void LoadPreferences() {
        addPreferencesFromResource(R.xml.preferences);

    }

    private void UsePreferences(boolean get) {
    	SharedPreferences.Editor prefEditor = null;

    	// The native side decides which keys are synced; keys absent from this screen's XML are
    	// skipped by the null check in UsePreference.
    	int cnt = NativeGetPreferencesCount();
    	String st;
    	Writing = true;
		Log.w("NativeGetPreferencesCount", Integer.toString(cnt));
    	// Each item is a preference key, read in native order.
    	for (int i =0; i < cnt; i++) {
    		st = NativeGetPreferencesItem(i);
    		Log.w("NativeGetPreferencesItem", Integer.toString(i) + " "+st);
    		UsePreference(st, get, prefEditor);
    	}
    	Writing = false;
    	NativeGetEnabled();
    }

    private void GetPreferences() {
    	UsePreferences(true);
    }

    private void SetPreferences() {
    }
    
    private void UseBooleanPreference(String pref_key, boolean get, SharedPreferences.Editor prefEditor) {
        CheckBoxPreference pref = (CheckBoxPreference) findPreference(pref_key);
        if (pref != null) {
	    	if (get) {
	    		boolean value = NativeGetBooleanPreference(pref_key);
	    		pref.setChecked(value);
	    	} else {
	    		NativeSetBooleanPreference(pref_key, pref.isChecked());
	    	}
        }
    }

    private void UseEditTextPreference(String pref_key, boolean get, SharedPreferences.Editor prefEditor) {
        EditTextPreference pref = (EditTextPreference) findPreference(pref_key);
        if (pref != null) {
	    	if (get) {
	    		// Native value is "text\tsummary"
	    		String [] flist = NativeGetStringPreference(pref_key).split("\t");
	    		pref.setText(flist[0]);
	    		if (flist.length > 1)
	    			pref.setSummary(flist[1]);
	    	} else {
	    		NativeSetStringPreference(pref_key, pref.getText());
	    	}
        }
    }

    private void UseListPreference(String pref_key, boolean get, SharedPreferences.Editor prefEditor) {
       	ListPreference pref = (ListPreference) findPreference(pref_key);
        if (pref != null) {
        	String [] flist;
	    	if (get) {
	    		String value = NativeGetStringPreference(pref_key);
	    		boolean marker = NativeGetListPreferenceMarker(pref_key);
	    		// Entries are reloaded before setValue, so the value is matched against the new
	    		// entry list.
	    		if (marker)
		    		GetDynamicListPreferenceIndex(pref_key, prefEditor);
				Log.w("ListPref", pref_key);
				
		    	flist = value.split("\t");
				pref.setValue(flist[0]);
				if (flist.length > 1)
					pref.setSummary(flist[1]);
	    	} else {
	    		NativeSetStringPreference(pref_key, pref.getValue());
	    	}
        }
    }

    private void GetDynamicListPreferenceIndex(String pref_key, SharedPreferences.Editor prefEditor) {
       	ListPreference pref = (ListPreference) findPreference(pref_key);
        if (pref != null) {
        	Vector<String> e = new Vector<String>();
        	Vector<String> ev = new Vector<String>();
        	String data1 = NativeGetDynamicListPreferenceEntry(pref_key);
        	String data2 = NativeGetDynamicListPreferenceEntryValue(pref_key);
        	String [] flist1 = data1.split("\t");
        	String [] flist2 = data2.split("\t");
        	
        	// The two tab-split strings must have equal counts to pair labels with values; "A\tB"
        	// with "1\t2" gives A→1 and B→2, but "A\tB" with "1" leaves both arrays empty.
        	if (flist1.length == flist2.length) {
        		for (int i = 0; i < flist1.length; i++) {
        			e.add(flist1[i]);
        			ev.add(flist2[i]);
        		}
        	}
        	
        	pref.setEntries(e.toArray(new CharSequence[e.size()]));
        	pref.setEntryValues(ev.toArray(new CharSequence[e.size()]));
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			SetPreferences();        
	
		return super.onKeyDown(keyCode, event);
	}

    //// OnSharedPreferenceChangeListener
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Skips events caused by the native pull; otherwise each pulled value would be written
		// straight back.
		if (!Writing) {
			Log.w("onSharedPreferenceChanged", "START= " + key);
			// Only the changed key is sent to native, not the whole screen.
			UsePreference(key, false, null);
			Log.w("onSharedPreferenceChanged", "END= " + key);
		}
	}
	
	public void UsePreference(String key, boolean get, SharedPreferences.Editor prefEditor) {
		Log.w("UsePreference", key);
		if (get)
        	Log.w("UsePreference","GET");
        else
        	Log.w("UsePreference", "SET");
		Preference pref = findPreference(key);
		
		if (pref != null) {
			// An exact class-name match means a subclass of these widget types matches none of the
			// branches and is not synced.
			String cls = pref.getClass().getName();
			if (cls.equals("android.preference.ListPreference"))
				UseListPreference(key, get, prefEditor);
			if (cls.equals("android.preference.CheckBoxPreference"))
				UseBooleanPreference(key, get, prefEditor);
			if (cls.equals("android.preference.EditTextPreference"))
				UseEditTextPreference(key, get, prefEditor);
	       
		}
		
	}

	
	public static native void NativeSetStringPreference(String StringKey, String Value);
	public static native void NativeSetBooleanPreference(String StringKey, boolean Value);
	public native boolean NativeGetBooleanPreference(String StringKey);	
	public native int NativeGetPreferencesCount();
	public native String NativeGetPreferencesItem(int pos);
	public native String NativeGetStringPreference(String StringKey);
	public native boolean NativeGetEnabled();
	public native String NativeGetDynamicListPreferenceEntry(String StringKey);
	public native String NativeGetDynamicListPreferenceEntryValue(String StringKey);
	public native boolean NativeGetListPreferenceMarker(String StringKey);
	
}
