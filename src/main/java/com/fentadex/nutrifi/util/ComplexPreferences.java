/*
 * Wraps one named SharedPreferences file: schema labels are written in bulk as strings, and one
 * long value per key is stored and read back separately.
 */
package com.fentadex.nutrifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named SharedPreferences file holding the vitals schema labels (one String per key) and the
 * schema version.
 */
public class ComplexPreferences {

    private final SharedPreferences preferences;

    public ComplexPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Every entry goes into a single editor and is committed once with apply(), which writes to
     * disk in the background; keys already in the file are overwritten.
     */
    public void putKey(HashMap<String, String> labelDictionary) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : labelDictionary.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public void putLongValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLongValue(String key) {
        // A key that was never stored reads as 0, so a stored 0 cannot be told apart from a
        // missing key.
        return preferences.getLong(key, 0);
    }
}
