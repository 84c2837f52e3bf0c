/*
 * Stores the signed-in user's name and email, plus a signed-in flag, in the ICOMPref shared
 * preferences, and sends the user to RegisterActivity when that flag is unset. saveUser sets the
 * flag, so requireLogin stops redirecting once any sign-in path calls it.
 */
package com.ixvavan.gmoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    Context context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the preferences file.
     */
    int mode = 0;

    public SessionManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("ICOMPref", mode);
        editor = prefs.edit();
    }

    private boolean isSignedIn() {
        return prefs.getBoolean("IsSigned_In", false);
    }

    public void requireLogin() {
        if (!isSignedIn()) {
            Intent logIntent = new Intent(context, RegisterActivity.class);
            // Closing all the Activities from stack
            logIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Start the register screen in a fresh task
            logIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(logIntent);
        }
    }

    public void saveUser(String name, String email) {

        editor.putBoolean("IsSigned_In", true);
        editor.putString("name", name);
        editor.putString("email", email);
        // commit writes to disk before returning, so the flag is already stored when the caller
        // starts the next activity.
        editor.commit();
    }

    /**
     * Builds a new map from the current preferences on every call, with null for any key never
     * saved; changing the returned map does not change what is stored.
     */
    public HashMap<String, String> getUserInfo() {
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("name", prefs.getString("name", null));
        userInfo.put("email", prefs.getString("email", null));
        return userInfo;


    }
}
