/*
 * Reads and writes string values in a single private preferences file. Missing keys read as an
 * empty string. Every instance opens the same file, so instances share data.
 */
package com.norribex.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private SharedPreferences file. Every value is stored as a String.
 */
public class PreferenceStore {
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private Context context;

    public PreferenceStore(Context context) {
        this.context = context;

        this.editor = context.getSharedPreferences("fjkahjkafhAKJFHALFHalKFHA", Context.MODE_PRIVATE).edit();
        this.preferences = this.context.getSharedPreferences("fjkahjkafhAKJFHALFHalKFHA", Context.MODE_PRIVATE);
    }

    public String getPref(String key) {
        if (this.preferences != null) {
            // For this one key, a user who is not logged in always reads "0", whatever value is
            // stored.
            if(key.equalsIgnoreCase("sdfsajfgafjgasflas")){
                if(AppUtils.isLoggedIn(context) == false){
                    return "0";
                }
            }
            return this.preferences.getString(key, "");
        }
        return "";
    }

    public void clearAll() {
        // Wipes every key in the shared file, including keys written through other instances.
        if (this.editor != null)
            this.editor.clear().commit();
    }

    public void setPref(String key, String val) {
        if (this.editor != null) {
            this.editor.putString(key, val);
            // commit writes synchronously before returning, so a read made right afterwards sees
            // the new value.
            this.editor.commit();
        }
    }
}
