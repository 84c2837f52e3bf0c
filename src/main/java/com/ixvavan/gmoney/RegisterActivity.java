/*
 * Signs a user in with Facebook or Google, saves them in SessionManager, registers them with the
 * app's server through a Volley POST, then opens HomeActivity and finishes. onCreate wires both
 * buttons. The Facebook button clicks the LoginButton, which asks for profile, email and birthday
 * permissions, and a login that grants email leads to a Graph request for name, email and picture.
 * The Google button launches the sign-in intent, whose result returns through onActivityResult to
 * handleGoogleSignIn. Both paths fill the shared name, email, image and provider fields that
 * registerUser reads.
 */
package com.ixvavan.gmoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvavan.gmoney.util.NotificationUtils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {


    private static final String TAG = RegisterActivity.class.getSimpleName();
    LoginButton fbLoginButton;
    Button fbButton, googleButton;
    /**
     * Becomes true once a Graph profile request succeeds; the LoginButton's click handler then
     * logs out instead of starting a new login.
     */
    boolean fbLoggedIn;
    CallbackManager callbackManager;
    LoginManager loginManager;
    AccessTokenTracker profileTracker;
    private BroadcastReceiver fcmReceiver;
    /**
     * Set to "facebook" when the LoginButton starts a login and to "google" once a Google account
     * arrives; it decides whether a fetched Facebook profile signs the user in, and it is sent as
     * social_media.
     */
    private String loginProvider;
    GoogleSignInClient googleSignInClient;
    GoogleSignInOptions googleSignInOptions;
    GoogleSignInAccount lastGoogleAccount;
    com.google.android.gms.common.SignInButton googleSignInButton;

    SessionManager session;

    /**
     * Filled by whichever sign-in finishes. getParams reads them only when Volley sends the
     * request, not when it is queued; fcmToken comes from loadFcmToken instead.
     */
    private String firstName, lastName, email, imageUrl, fcmToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        fcmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only registrationComplete does work; onResume also registers this receiver for
                // pushNotification, and those intents fall through untouched.
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    // Re-reading here lets fcmToken pick up an id that was not yet in preferences
                    // when onCreate first called loadFcmToken.
                    loadFcmToken();
                    Log.e(TAG, "onReceive: Check it Reg complete ");
                }
            }
        };
        loadFcmToken();
        // Runs before the CallbackManager, LoginManager and AccessToken calls below, which depend
        // on the SDK being initialized.
        FacebookSdk.sdkInitialize(this);
        fbLoggedIn = false;
        session = new SessionManager(this);
        session.getUserInfo().clear();
        fbButton = findViewById(R.id.fb);

        googleButton = findViewById(R.id.googleSignIn);
        googleSignInButton = findViewById(R.id.sign_in_button);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGoogleSignIn();
            }
        });
        fbLoginButton = findViewById(R.id.login_button);
        // The Facebook login result only reaches the callback registered below if onActivityResult
        // forwards it to this callbackManager.
        callbackManager = CallbackManager.Factory.create();
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick runs the click handling set on fbLoginButton further down, so both
                // buttons lead to the same login path.
                fbLoginButton.performClick();
            }
        });
        loginManager = LoginManager.getInstance();
        profileTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken accessToken) {

            }
        };
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                Log.e(TAG, "onError: " + exception.toString());

            }

            @Override
            public void onSuccess(final LoginResult loginResult) {
                // A login that did not grant email is undone by logging out, and the user sees an
                // error; with email granted, the profile is fetched next.
                if (loginResult.getRecentlyGrantedPermissions().contains("email")) {
                    fetchFacebookProfile(loginResult.getAccessToken());

                } else {
                    LoginManager.getInstance().logOut();
                    Toast.makeText(RegisterActivity.this, "Error permissions", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // A token left from an earlier session fetches the profile at start. loginProvider is
        // still null then, so the fields and fbLoggedIn are filled, but the user is not signed in
        // or moved on until a button starts a login.
        if (AccessToken.getCurrentAccessToken() != null) {
            fetchFacebookProfile(AccessToken.getCurrentAccessToken());
        }
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With fbLoggedIn set, a click logs out and clears the flag. Otherwise it starts
                // token tracking, requests the three read permissions and marks Facebook as the
                // provider, so the profile callback will finish the sign-in.
                if (fbLoggedIn) {
                    LoginManager.getInstance().logOut();
                    fbLoggedIn = false;
                } else {
                    profileTracker.startTracking();
                    loginManager.logInWithReadPermissions(RegisterActivity.this, Arrays.asList("public_profile", "email", "user_birthday"));
                    loginProvider = "facebook";
                    Log.e(TAG, "onClick: " + firstName);
                }
            }
        });
        // requestEmail adds the email scope to the default sign-in, so getEmail can supply the
        // address that saveUser and registerUser use.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        // getLastSignedInAccount returns null when no Google account has signed in to this app
        // before.
        lastGoogleAccount = GoogleSignIn.getLastSignedInAccount(this);
    }

    private void fetchFacebookProfile(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // On a Graph error nothing is set and no message is shown, so the user stays on
                // this screen.
                if (response.getError() == null) {
                    Toast.makeText(RegisterActivity.this, "Logged in to Facebook", Toast.LENGTH_SHORT).show();
                    fbLoggedIn = true;
                    firstName = object.optString("first_name");
                    lastName = object.optString("last_name");
                    email = object.optString("email");
                    imageUrl = object.optString("picture");
                    Log.e(TAG, "onCompleted: " + firstName + lastName);
                    // Only a login that the Facebook button started goes on to sign the user in.
                    if ("facebook".equals(loginProvider)) {
                        String user = firstName + " " + lastName;
                        session.saveUser(user, email);
                        registerUser();
                        startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                        finish();
                    }
                }
            }
        });
        Bundle params = new Bundle();
        // Without a fields parameter the Graph me request returns only a default subset, so the
        // four profile fields are asked for explicitly.
        params.putString("fields", "first_name,last_name,email,picture");
        request.setParameters(params);
        request.executeAsync();
    }

    private void handleGoogleSignIn(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which skips
            // registration and navigation and shows the error toast instead.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                firstName = account.getGivenName();
                lastName = account.getFamilyName();
                email = account.getEmail();

                // When getPhotoUrl() is null, String.valueOf gives the four-letter text "null"
                // rather than a null reference, and that text is what gets sent as image.
                imageUrl = String.valueOf(account.getPhotoUrl());
                // Only the given name is saved as the session name here, while the Facebook path
                // saves "first last".
                session.saveUser(account.getGivenName(), account.getEmail());
                loginProvider = "google";
                Log.e(TAG, "handleSignInResult: " + firstName);
            }
            registerUser();
            startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
            finish();
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(getApplicationContext(), "Error, Unable to sign you in", Toast.LENGTH_LONG).show();
        }
    }

    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 9001 is the request code onActivityResult checks to recognise this result, so the two
        // values must stay equal.
        startActivityForResult(signInIntent, 9001);
    }

    private void registerUser() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // A new queue is built for each registration; the URL is the server base from
        // AppController followed by the users endpoint path.
        String registerUrl = AppController.getInstance().getServerUrl() + "/accounts/api/users/";
        StringRequest request = new StringRequest(Request.Method.POST, registerUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Toast.makeText(RegisterActivity.this, "Successfully Registered", Toast.LENGTH_SHORT).show();
                Log.i("My success", response + "");
                Log.e(TAG, "onResponse: " + response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterActivity.this, "my error :" + error, Toast.LENGTH_LONG).show();
                Log.i(TAG, error + "");
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "No internet Access, Check your internet connection.", Toast.LENGTH_LONG).show();

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("first_name", firstName);
                params.put("last_name", lastName);
                params.put("email", email);
                params.put("device", "android");
                params.put("fcm_token", fcmToken);
                params.put("image", imageUrl);
                // social_media is whichever of "facebook" or "google" was set last on
                // loginProvider.
                params.put("social_media", loginProvider);


                return params;
            }
        };

        // 500000 ms is a 500-second timeout per attempt, with 1 retry and backoff multiplier 1.0,
        // so the retry gets the same timeout and a slow server can hold the request for about 1000
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));

        // The request runs in the background while the caller opens HomeActivity and finishes at
        // once, so the success or error toast can appear after this screen is gone.
        requestQueue.add(request);

    }

    private void loadFcmToken() {

        // fcmToken is null when the ah_firebase preferences hold no regId, and isEmpty below
        // treats that the same as a stored empty value.
        fcmToken = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);
        Log.e(TAG, "Firebase reg id:" + fcmToken);
        if (TextUtils.isEmpty(fcmToken)) {
            Log.e(TAG, "Firebase Reg Id not received");
        }
    }


    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so broadcasts reach the receiver only while the
        // activity is in the foreground; this one call removes the receiver under both of its
        // filters.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fcmReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(fcmReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(fcmReceiver, new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to callbackManager first so a Facebook login reaches its callback; the
        // Google result is then picked out by its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(task);
        }
    }
}
