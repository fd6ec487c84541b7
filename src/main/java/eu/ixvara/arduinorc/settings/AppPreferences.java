/*
 * Wraps one private SharedPreferences file with typed load and save pairs for string, int and
 * boolean values. Each save commits synchronously before it returns. Each load falls back to a
 * fixed default when the key is absent.
 */
package eu.ixvara.arduinorc.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the commands and settings of the app in its SharedPreferences.
 */
public class AppPreferences {
	private static final String PREFERENCES_NAME = "ArduinoRCPreferences";
	/**
	 * The sensitivity point GestureLogic uses until the user sets another one.
	 */
	private static final int DEFAULT_SENSITIVE_POINT = 3;

	private final SharedPreferences preferences;

	public AppPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public String loadStrParameter(String key) {
		// A missing key gives the empty string, which LocateDeviceActivity checks to detect a UUID
		// that was never set.
		return preferences.getString(key, "");
	}

	public void saveStrParameter(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public int loadIntParameter(String key) {
		// Every int key shares the sensitivity default, so any int that was never set reads as 3.
		return preferences.getInt(key, DEFAULT_SENSITIVE_POINT);
	}

	public void saveIntParameter(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public boolean loadBooleanParameterAxisSwitch(String key) {
		// A switch that was never set reads false, meaning the axes are not swapped.
		return preferences.getBoolean(key, false);
	}

	public void saveBooleanParameter(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
