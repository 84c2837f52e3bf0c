/*
 * Runs the app once against a server fed from the sample data folder and prints what the opened
 * screen shows. It launches the chosen activity, follows at most one activity that screen started,
 * and lets the main looper run for about two seconds before printing the texts.
 */
package com.ixvavan.gmoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.StubServer;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): the stub server with the sample data,
 * the launcher activity (or -Dscreen=... for a signed-in user), and the texts of the screen that
 * opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.serve(new File("stubs/server/data"));
        System.out.println("Server: http://127.0.0.1:" + server.port() + "/");
        // Any screen other than HomeActivity is opened signed in; HomeActivity alone is opened
        // signed out.
        String screen = System.getProperty("screen", "HomeActivity");
        if (!screen.equals("HomeActivity")) {
            TestSupport.signIn();
        }
        Activity activity = Robolectric.setupActivity(
                Class.forName("com.ixvavan.gmoney." + screen).asSubclass(Activity.class));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one redirect is followed, and the started activity is built with that same intent.
        if (next != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // About 2 s of real time: 50 rounds of idling and 40 ms sleeps, so background loads can
        // post their results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void printTexts(View view) {
        // Prints visible TextViews with text and descends into groups depth-first, in child order;
        // a hidden or empty TextView is skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
