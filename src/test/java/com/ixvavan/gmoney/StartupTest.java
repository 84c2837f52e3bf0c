/*
 * Robolectric tests that HomeActivity sends a signed-out user to registration and shows a
 * signed-in user five tiles without opening another screen.
 */
package com.ixvavan.gmoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void signedOutUserIsSentToRegister() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void signedInUserSeesFiveTiles() throws Exception {
        TestSupport.signIn();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView tiles = home.findViewById(R.id.homeRecyclerView);
        // The tiles appear asynchronously, so the test waits up to ten seconds for exactly five
        // rows.
        TestSupport.waitFor(() -> tiles.getChildCount() == 5);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
