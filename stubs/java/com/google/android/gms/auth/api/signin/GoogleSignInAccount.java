// Stand-in for Google Play services' GoogleSignInAccount: the account the sign-in screen hands back.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.io.Serializable;

/**
 * Serializable here so it travels in an Intent extra; Play services' class is Parcelable instead.
 */
public class GoogleSignInAccount implements Serializable {
    public static final String EXTRA = "googleSignInAccount";

    private final String givenName, familyName, email, photoUrl;

    public GoogleSignInAccount(String givenName, String familyName, String email, Uri photoUrl) {
        this.givenName = givenName;
        this.familyName = familyName;
        this.email = email;
        this.photoUrl = photoUrl == null ? null : photoUrl.toString();
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
