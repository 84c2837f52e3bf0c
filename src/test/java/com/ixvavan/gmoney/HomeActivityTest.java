/*
 * Robolectric tests of the home screen, each run after TestSupport.signIn. They check that the
 * five tiles start their screens in order and that the radio tile also stops MusicPlayerService,
 * that the collapsing bar shows the artist name only when collapsed, that each social button opens
 * its page in SocialActivity's WebView, and that having no network shows a toast.
 */
package com.ixvavan.gmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.ixvavan.gmoney.Services.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void signIn() {
        TestSupport.signIn();
    }

    @Test
    public void tilesOpenTheirScreensAndTitleFollowsAppBar() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // A single space, not an empty string, is the expected title while the bar is expanded.
        assertEquals(" ", toolbar.getTitle());
        RecyclerView tiles = home.findViewById(R.id.homeRecyclerView);
        // Tiles load asynchronously; five are expected.
        TestSupport.waitFor(() -> tiles.getChildCount() == 5);
        Class<?>[] screens = {RadioActivity.class, MixActivity.class, InterViewActivity.class,
                GigsActivity.class, BioActivity.class};
        for (int i = 0; i < 5; i++) {
            TestSupport.tapItem(tiles, tiles.getChildAt(i));
            // getNextStartedActivity takes intents off a queue in order, so each tap is matched to
            // its own start.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // Only the radio tile is checked for stopping the background music service.
            if (i == 0) {
                assertEquals(MusicPlayerService.class.getName(),
                        shadowOf(TestSupport.app()).getNextStoppedService().getComponent().getClassName());
            }
        }
        // No start is left over after the five taps.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        AppBarLayout appBar = home.findViewById(R.id.app_bar);
        CollapsingToolbarLayout title = home.findViewById(R.id.toolbar_layout);
        // Collapsing moves the artist name into both the collapsing layout and the toolbar;
        // expanding puts the blank title back.
        appBar.setExpanded(false);
        assertEquals("Sample Artist", title.getTitle());
        assertEquals("Sample Artist", toolbar.getTitle());
        appBar.setExpanded(true);
        assertEquals(" ", title.getTitle());
        assertEquals(" ", toolbar.getTitle());
    }

    @Test
    public void socialButtonsOpenTheirPagesInsideTheApp() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        int[] buttons = {R.id.fbButton, R.id.twiterButton, R.id.instaButton, R.id.webButton};
        String[] urls = {"https://www.facebook.com/sampleartist", "https://twitter.com/SampleArtist",
                "https://www.instagram.com/sampleartist/?hl=en", "https://www.sampleartist.example/"};
        for (int i = 0; i < 4; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(SocialActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(urls[i], started.getStringExtra("url"));
            // The started intent is replayed into a real SocialActivity to check that its WebView
            // loads the url extra.
            SocialActivity social = Robolectric.buildActivity(SocialActivity.class, started).setup().get();
            WebView web = social.findViewById(R.id.socialWeb);
            ShadowWebView shadow = shadowOf(web);
            assertEquals(urls[i], shadow.getLastLoadedUrl());
            if (i == 0) {
                // true means the client took the link, and the last loaded URL shows it opened in
                // the same WebView rather than leaving the app.
                assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/next"));
                assertEquals("https://example.org/next", shadow.getLastLoadedUrl());
            }
        }
    }

    @Test
    public void noNetworkShowsToast() {
        ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.setupActivity(HomeActivity.class);
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}
