/*
 * Robolectric tests of the radio screen's play button and its seven equalizer views, driven
 * through MusicService over a media browser connection. bindService creates the service, registers
 * its binder for the media-browser intent and gives ShadowMediaPlayer a playable stream at the
 * server's /radio/ URL. Each test checks that clicks and session transport controls reach the
 * player and that the button drawable and equalizers follow its state. browser reads a screen's
 * private MediaBrowserHelper field by reflection, so the field names passed to it must match those
 * classes.
 */
package com.ixvavan.gmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.ImageButton;

import com.ixvavan.gmoney.Services.MusicService;
import com.ixvavan.gmoney.media.MediaBrowserHelper;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    private String bindService() throws Exception {
        // ShadowMediaPlayer looks media up by the exact data-source string, so this URL must equal
        // the one the service plays.
        String url = "http://127.0.0.1:" + TestSupport.serve().port() + "/radio/";
        MusicService svc = Robolectric.buildService(MusicService.class).create().get();
        ComponentName cn = new ComponentName(TestSupport.app(), MusicService.class);
        // Binding only reaches svc when the app binds with an intent equal to this one: the
        // media-browser action plus the MusicService component.
        Intent i = new Intent("android.media.browse.MediaBrowserService").setComponent(cn);
        shadowOf(TestSupport.app()).setComponentNameAndServiceForBindServiceForIntent(i, cn, svc.onBind(i));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return url;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void check(RadioActivity radio, int drawable, boolean animating) {
        ImageButton button = radio.findViewById(R.id.btnRadioPlay);
        assertEquals(drawable, shadowOf(button.getDrawable()).getCreatedFromResId());
        for (int id : new int[] {R.id.equalizer_view, R.id.equalizer_view2, R.id.equalizer_view3,
                R.id.equalizer_view4, R.id.equalizer_view5, R.id.equalizer_view6, R.id.equalizer_view7}) {
            assertEquals(animating, ((EqualizerView) radio.findViewById(id)).isAnimating());
        }
    }

    @Test
    public void playThenPauseTheStream() throws Exception {
        String url = bindService();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every player created from here on; a single click must create
        // exactly one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RadioActivity radio = Robolectric.setupActivity(RadioActivity.class);
        idle();
        check(radio, R.drawable.playbutton, false);

        radio.findViewById(R.id.btnRadioPlay).performClick();
        idle();
        assertEquals(1, players.size());
        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        check(radio, R.drawable.pausebutton, true);

        radio.findViewById(R.id.btnRadioPlay).performClick();
        idle();
        assertEquals(State.PAUSED, player.getState());
        check(radio, R.drawable.playbutton, false);

        // Play and pause that reach the session without the button show on the screen too.
        MediaControllerCompat session = browser(radio, "mediaBrowserHelper").getMediaController();
        session.getTransportControls().play();
        idle();
        check(radio, R.drawable.pausebutton, true);
        session.getTransportControls().pause();
        idle();
        assertEquals(State.PAUSED, player.getState());
        check(radio, R.drawable.playbutton, false);
    }

    @Test
    public void screensConnectOrFailWithoutCrashing() throws Exception {
        // A saved user keeps HomeActivity from redirecting to registration.
        TestSupport.signIn();
        RadioActivity radio = Robolectric.setupActivity(RadioActivity.class);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        idle();
        // With no service binding registered, neither screen gets a controller, and neither may
        // crash.
        assertNull(browser(radio, "mediaBrowserHelper").getMediaController());
        assertNull(browser(home, "mediaBrowser").getMediaController());
        bindService();
        // A new HomeActivity is needed because the first one tried to connect before the binding
        // existed.
        home = Robolectric.setupActivity(HomeActivity.class);
        idle();
        assertNotNull(browser(home, "mediaBrowser").getMediaController());
    }

    private static MediaBrowserHelper browser(Object screen, String field) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones, and
        // throws NoSuchFieldException if the name is wrong.
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (MediaBrowserHelper) f.get(screen);
    }
}
