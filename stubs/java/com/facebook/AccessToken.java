// Stand-in for the Facebook SDK's AccessToken: the token text and the profile handed back with it.
package com.facebook;

import java.util.ArrayList;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    /**
     * The SDK's AccessToken holds no profile; GraphRequest here answers the me request from this.
     */
    final String profile;

    public AccessToken(String token, String profileJson) {
        this.token = token;
        this.profile = profileJson;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken) {
            for (AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.TRACKING)) {
                tracker.onCurrentAccessTokenChanged(old, accessToken);
            }
        }
    }

    public String getToken() {
        return token;
    }
}
