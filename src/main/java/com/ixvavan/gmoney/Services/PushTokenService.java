/*
 * Receives each new messaging registration token, saves it under regId in a private preferences
 * file and announces it with a registrationComplete broadcast carrying it as the token extra.
 */
package com.ixvavan.gmoney.Services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

public class PushTokenService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit();
        editor.putString("regId", token);
        editor.apply();

        // Sent through LocalBroadcastManager, so only receivers registered inside this app hear
        // it.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
