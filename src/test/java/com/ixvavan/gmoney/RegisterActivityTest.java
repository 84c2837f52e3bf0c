/*
 * Robolectric tests of sign-in on RegisterActivity with Google and Facebook. Each test starts a
 * StubServer, lets the screen start the provider's sign-in activity, and feeds a result back with
 * receiveResult. A failed or pending sign-in must leave the session empty and open nothing else. A
 * completed one must save the name and email, open HomeActivity and post one user record, which
 * the tests read back from the server's "users" list.
 */
package com.ixvavan.gmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixvavan.gmoney.Services.PushTokenService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void googleSignInWithPushTokenRegistersUserAndOpensHome() throws Exception {
        StubServer server = TestSupport.serve();
        Field topics = FirebaseMessaging.class.getDeclaredField("topics"); // static stand-in state
        // The topics set lives on the shared instance across tests, so it is emptied to make the
        // wait below pass only on this test's subscription.
        topics.setAccessible(true);
        ((Set<?>) topics.get(FirebaseMessaging.getInstance())).clear();
        NotificationManager nm = (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification so the next check shows that opening the screen cancels existing
        // ones.
        nm.notify(1, new Notification.Builder(TestSupport.app(), "c").build());
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        assertEquals(0, shadowOf(nm).size());

        Robolectric.buildService(PushTokenService.class).create().get().onNewToken("token-1");
        // Subscribing to "global" follows the new token asynchronously, hence the bounded wait.
        TestSupport.waitFor(() -> FirebaseMessaging.getInstance().getTopics().contains("global"));

        activity.findViewById(R.id.googleSignIn).performClick();
        // Cancelling the sign-in activity must show the error toast, keep the session empty and
        // leave the screen open.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Error, Unable to sign you in", ShadowToast.getTextOfLatestToast());
        assertNull(new SessionManager(TestSupport.app()).getUserInfo().get("name"));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.googleSignIn).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        String photo = "http://127.0.0.1/ann.jpg";
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA,
                new GoogleSignInAccount("Ann", "Lee", "ann@example.com", Uri.parse(photo))));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ann", new SessionManager(TestSupport.app()).getUserInfo().get("name"));
        assertEquals("ann@example.com", new SessionManager(TestSupport.app()).getUserInfo().get("email"));
        // The user record is posted in the background, so the test waits for it to arrive.
        TestSupport.waitFor(() -> server.list("users").length() > 0);
        JSONObject user = server.list("users").getJSONObject(0);
        // Key/value pairs read two at a time; the key is the assertion message, so a failure names
        // the field. "token-1" is the token passed to onNewToken above.
        String[] want = {"first_name", "Ann", "last_name", "Lee", "email", "ann@example.com", "device", "android",
                "fcm_token", "token-1", "image", photo, "social_media", "google"};
        for (int i = 0; i < want.length; i += 2) {
            assertEquals(want[i], want[i + 1], user.getString(want[i]));
        }
        // Only one record: the cancelled first attempt must post nothing.
        assertEquals(1, server.list("users").length());
        server.stop();
    }

    @Test
    public void facebookButtonSignsInOnlyOnceLoginCompletes() throws Exception {
        StubServer server = TestSupport.serve();
        // Puts a push token straight into the app's preferences instead of running the token
        // service.
        TestSupport.app().getSharedPreferences("ah_firebase", 0).edit().putString("regId", "token-2").commit();
        AccessToken.setCurrentAccessToken(null); // static stand-in state
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        activity.findViewById(R.id.fb).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        // Before the login result arrives, the click must start only the login activity and save
        // no user.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(new SessionManager(TestSupport.app()).getUserInfo().get("name"));

        JSONObject profile = new JSONObject().put("first_name", "Bo").put("last_name", "Kim")
                .put("email", "bo@example.com").put("picture", "http://127.0.0.1/bo.jpg");
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "secret-token").putExtra(LoginManager.EXTRA_PROFILE, profile.toString())
                .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<>(Arrays.asList("public_profile", "email"))));
        // The access token must not appear in the toast the screen shows.
        assertFalse(ShadowToast.getTextOfLatestToast().contains("secret-token"));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The saved name joins first and last name with a space.
        assertEquals("Bo Kim", new SessionManager(TestSupport.app()).getUserInfo().get("name"));
        assertEquals("bo@example.com", new SessionManager(TestSupport.app()).getUserInfo().get("email"));
        // With a user saved, requireLogin must start no activity.
        new SessionManager(TestSupport.app()).requireLogin();
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
        TestSupport.waitFor(() -> server.list("users").length() > 0);
        assertEquals("facebook", server.list("users").getJSONObject(0).getString("social_media"));
        assertEquals("bo@example.com", server.list("users").getJSONObject(0).getString("email"));
        server.stop();
    }
}
