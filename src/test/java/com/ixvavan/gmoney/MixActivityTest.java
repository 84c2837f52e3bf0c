/*
 * Robolectric tests that run MixActivity and MusicPlayerService together against a local
 * StubServer holding mix records, with ShadowMediaPlayer supplying fake audio. openAndTapFirst
 * serves three mixes, creates one service instance, hands its binder to the activity's
 * bindService, launches the screen, taps the first row and passes the resulting start intent to
 * the service by hand. The helpers then read the shared fields (server, url, activity, svc), so
 * they only work after that setup or after a test fills those fields itself. Playback is checked
 * across the player state, the screen's titles, buttons and seek bar, and the notification.
 */
package com.ixvavan.gmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvavan.gmoney.Services.MusicPlayerService;
import com.ixvavan.gmoney.Services.PlaybackManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MixActivityTest {
    /**
     * Durations in ms of mixes 1 to 3, looked up as DURATIONS[n - 1]. 185000 ms is 185 s, so the
     * first mix shows as "3:05", and each value becomes the seek bar's maximum.
     */
    private static final int[] DURATIONS = {185000, 61000, 600000};
    /**
     * stopServer runs after every test and dereferences this, so each test must start a server,
     * even one that never uses it.
     */
    private StubServer server;
    /**
     * Built from the first server's port only; refresh starts a new server but leaves this
     * unchanged.
     */
    private String url;
    private ActivityController<MixActivity> controller;
    private MixActivity activity;
    /**
     * The one service instance shared by the activity's binding and the test's direct
     * onStartCommand calls; assertions read its mediaPlayer field.
     */
    private MusicPlayerService svc;

    @After
    public void stopServer() {
        // Runs after each test so no server outlives it.
        server.stop();
    }

    /** Three mixes 3, 14 and 65 days old on the server, the list shown, then a tap on the first. */
    private RecyclerView openAndTapFirst() throws Exception {
        // serve also writes this server's address into the app's preferences, which is where the
        // screen's list fetch goes.
        server = TestSupport.serve();
        url = "http://127.0.0.1:" + server.port();
        int[] days = {3, 14, 65};
        for (int n = 1; n <= 3; n++) {
            // The ages 3, 14 and 65 days are what listedMixPlaysWithWorkingControls expects as "3
            // days ago", "2 weeks ago" and "2 months ago".
            server.add("mixes", mix(n, days[n - 1]));
            // ShadowMediaPlayer matches media info by the exact data-source string: mix n gets
            // duration DURATIONS[n - 1] and a 500 ms preparation delay, which assertPlays waits
            // past.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + "/media/m" + n + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(DURATIONS[n - 1], 500));
        }
        svc = Robolectric.buildService(MusicPlayerService.class).create().get();
        Application app = TestSupport.app();
        // Ties the service intent to svc's binder, so when the activity binds it receives this
        // same instance rather than a separate one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, MusicPlayerService.class), new ComponentName(app, MusicPlayerService.class), svc.onBind(null));
        controller = Robolectric.buildActivity(MixActivity.class).setup();
        activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.mix_recyclerview);
        // Waits until all three rows exist and the last has a height, so the tap coordinates taken
        // from child 0 fall on a laid-out row.
        TestSupport.waitFor(() -> list.getChildCount() == 3 && list.getChildAt(2).getHeight() > 0);
        TestSupport.tapItem(list, list.getChildAt(0));
        // Robolectric records startService without running the service, so the test takes the
        // intent and delivers it to svc itself with startId 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicPlayerService.class.getName(), started.getComponent().getClassName());
        svc.onStartCommand(started, 0, 1);
        assertPlays(1);
        return list;
    }

    /**
     * The formatter runs in GMT+03:00 and writes that offset as literal text, so the string names
     * the right instant. daysAgo * 86400000L is long arithmetic: 65 days gives 5,616,000,000 ms,
     * which would overflow an int.
     */
    private static JSONObject mix(int n, int daysAgo) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+03:00'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
        return new JSONObject().put("thumbnail", "/media/m" + n + ".png").put("audio_file", "/media/m" + n + ".mp3")
                .put("name", "Mix " + n).put("upload_date", f.format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
    }

    /** After the preparation delay the service plays mix n, shown by both titles and the notification. */
    private void assertPlays(int n) {
        // idle runs the work already queued; idleFor then moves the clock 600 ms, past the 500 ms
        // preparation delay, so onPrepared fires and the player starts.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(DataSource.toDataSource(url + "/media/m" + n + ".mp3"), shadowOf(svc.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(svc.mediaPlayer).getState());
        assertEquals("Mix " + n, text(activity.getWindow().getDecorView(), R.id.songs_title));
        assertEquals("Mix " + n, text(activity.getWindow().getDecorView(), R.id.textMixTitle));
        assertEquals(DURATIONS[n - 1], ((SeekBar) activity.findViewById(R.id.mediaSeekBar)).getMax());
        Notification note = notification();
        assertEquals("Mix " + n, note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(android.R.drawable.ic_media_pause, note.actions[1].getIcon().getResId());
    }

    private Notification notification() {
        // 101 is the id the service posts its notification under; with no notification this
        // returns null and the caller fails on it.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // performClick calls the listener at once; idling runs whatever the listener posted to the
        // main looper.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Player state, the screen's round button (pausebutton while playing) and the panel's light
     * icon must all agree; getCreatedFromResId gives the resource each drawable was loaded from.
     */
    private void assertPlaying(boolean playing) {
        assertEquals(playing, svc.mediaPlayer.isPlaying());
        assertEquals(playing ? R.drawable.pausebutton : R.drawable.playbutton,
                shadowOf(((ImageButton) activity.findViewById(R.id.imagePlay)).getDrawable()).getCreatedFromResId());
        assertEquals(playing ? R.drawable.ic_media_pause_light : R.drawable.ic_media_play_light,
                shadowOf(((ImageButton) activity.findViewById(R.id.play_button)).getDrawable()).getCreatedFromResId());
    }

    /** The service gets the notification's middle (pause or play) action. */
    private void sendMiddleAction() {
        // Index 1 is the middle action; getSavedIntent unwraps its PendingIntent so the intent can
        // be handed to onStartCommand as the notification would send it.
        Notification.Action action = notification().actions[1];
        svc.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listedMixPlaysWithWorkingControls() throws Exception {
        RecyclerView list = openAndTapFirst();
        String[] ages = {"3 days ago", "2 weeks ago", "2 months ago"};
        for (int i = 0; i < 3; i++) {
            assertEquals("Mix " + (i + 1), text(list.getChildAt(i), R.id.tvMixName));
            assertEquals(ages[i], text(list.getChildAt(i), R.id.tvMixDate));
        }
        assertEquals("3:05", text(activity.getWindow().getDecorView(), R.id.txtDuration));
        Notification.Action[] actions = notification().actions;
        assertEquals("previous", actions[0].title.toString());
        assertEquals("pause", actions[1].title.toString());
        assertEquals("next", actions[2].title.toString());
        assertPlaying(true);

        // Pauses, seeks to 120000 ms with fromUser true as a drag would, then resumes; playback
        // must restart at or after the seek point.
        click(R.id.imagePlay);
        assertPlaying(false);
        SeekBar seekBar = activity.findViewById(R.id.mediaSeekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 120000, true);
        click(R.id.imagePlay);
        assertPlaying(true);
        assertTrue(svc.mediaPlayer.getCurrentPosition() >= 120000);

        sendMiddleAction();
        assertPlaying(false);
        // While paused, the middle notification action shows the system play icon instead of
        // pause.
        assertEquals(android.R.drawable.ic_media_play, notification().actions[1].getIcon().getResId());
        sendMiddleAction();
        assertPlaying(true);

        // Unplugged headphones (the becoming-noisy broadcast) must pause playback.
        TestSupport.app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying(false);

        SlidingUpPanelLayout panel = activity.findViewById(R.id.activity_main);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // With the panel expanded, Back collapses it instead of closing the screen.
        activity.onBackPressed();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nextAndPreviousMoveOneMixBothWays() throws Exception {
        openAndTapFirst();
        // The old player is kept so the test can check it was released, which puts its shadow in
        // the END state.
        MediaPlayer first = svc.mediaPlayer;
        click(R.id.imageNext);
        assertPlays(2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        click(R.id.imagePrevious);
        assertPlays(1);
        // Previous from the first mix wraps round to the last, mix 3.
        click(R.id.imagePrevious);
        assertPlays(3);
    }

    @Test
    public void recreatedScreenRebindsAndClosesCleanly() throws Exception {
        openAndTapFirst();
        // recreate destroys and rebuilds the activity, so the new instance must be read back from
        // the controller.
        controller.recreate();
        activity = controller.get();
        // Two seconds let the new screen rebind and update progress; the service must keep running
        // through the gap, and a progress above 0 shows the new seek bar is fed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(shadowOf(svc).isStoppedBySelf());
        assertTrue(((SeekBar) activity.findViewById(R.id.mediaSeekBar)).getProgress() > 0);
        controller.destroy();
        // Destroying the only screen makes the service stop itself.
        assertTrue(shadowOf(svc).isStoppedBySelf());
    }

    /** Next and previous after refreshes that leave fewer mixes than the shown index, or none. */
    @Test
    public void shortenedOrBrokenListKeepsControlsWorking() throws Exception {
        openAndTapFirst();
        // This mix's date doesn't parse. Placed after mix 1 it leaves one row, and alone it leaves
        // none, as the refresh calls below expect.
        JSONObject undated = mix(2, 3).put("upload_date", "yesterday");
        // Previous from index 0 wraps to index 2; the refresh then leaves one mix, so Next starts
        // from an index past the list's end and must land on Mix 1.
        click(R.id.imagePrevious);
        refresh(1, mix(1, 3), undated);
        click(R.id.imageNext);
        assertEquals("Mix 1", text(activity.getWindow().getDecorView(), R.id.textMixTitle));
        refresh(3, mix(1, 3), mix(2, 3), mix(3, 3));
        click(R.id.imagePrevious);
        refresh(1, mix(1, 3), undated);
        click(R.id.imagePrevious);
        assertEquals("Mix 1", text(activity.getWindow().getDecorView(), R.id.textMixTitle));
        // With no rows left, Next and Previous must run without throwing; any exception fails the
        // test.
        refresh(0, undated);
        click(R.id.imageNext);
        click(R.id.imagePrevious);
    }

    /** Serves the given mixes from a new server and pulls the list; it shows the first few that parse. */
    private void refresh(int shown, JSONObject... mixes) throws Exception {
        // The new server's address replaces the old one in preferences through serve, so the pull
        // below fetches the new mixes.
        server.stop();
        server = TestSupport.serve();
        for (JSONObject mix : mixes) {
            server.add("mixes", mix);
        }
        SwipeRefreshLayout swipe = activity.findViewById(R.id.mixContainer);
        RecyclerView list = activity.findViewById(R.id.mix_recyclerview);
        // Down at (100, 20), moves to y 120 and 220, up at 220: a 200 px downward drag that starts
        // the pull-to-refresh.
        TestSupport.gesture(swipe, 100, 20, 100, 120, 100, 220, 100, 220);
        TestSupport.waitFor(() -> list.getChildCount() == shown && !swipe.isRefreshing());
        // The most recent dialog must be closed once the refresh ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serviceStopsOnBadTrackAndSurvivesFocusLoss() throws Exception {
        // Started only so stopServer has a server to stop.
        server = TestSupport.serve();
        ArrayList<Mix> playlist = new ArrayList<>();
        for (String name : new String[] {"good", "broken"}) {
            Mix mix = new Mix();
            mix.setTitle(name);
            mix.setMixId("http://127.0.0.1/" + name + ".mp3");
            playlist.add(mix);
        }
        // The good track gets a 60 s duration and no preparation delay; setting the broken one as
        // a data source throws the IOException.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playlist.get(0).getMixId()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(playlist.get(1).getMixId()), new IOException("unreachable"));
        PlaybackManager manager = new PlaybackManager(TestSupport.app());
        manager.setMixes(playlist);
        // Index 5 is past the two-item playlist, so starting must make the service stop itself
        // without creating a player.
        manager.storeTrackIndex(5);
        svc = Robolectric.buildService(MusicPlayerService.class).create().get();
        svc.onStartCommand(new Intent(), 0, 1);
        assertTrue(shadowOf(svc).isStoppedBySelf());
        assertNull(svc.mediaPlayer);

        // Started with no screen bound to it, the service still plays.
        manager.storeTrackIndex(0);
        // Index 0 is the good track; with no preparation delay, 100 ms of idling is enough for it
        // to start.
        svc.onStartCommand(new Intent(), 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MediaPlayer player = svc.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // An out-of-range index on PlayNewAudio must leave the current player in place and still
        // playing.
        manager.storeTrackIndex(7);
        broadcast("com.ixvavan.gmoney.PlayNewAudio");
        assertSame(player, svc.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        manager.storeTrackIndex(1);
        // Index 1 is the broken track; an exception out of this broadcast would fail the test.
        broadcast("com.ixvavan.gmoney.PlayNewAudio");

        // After a permanent focus loss, seek, pause and unplug do nothing; skip and resume build a new player.
        SeekBar bar = new SeekBar(TestSupport.app());
        // Gives the service a seek bar and two text views directly, so the seek listener exists
        // with no screen bound.
        svc.bindSeekBar(bar, new TextView(TestSupport.app()), new TextView(TestSupport.app()));
        svc.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1000, true);
        broadcast(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        broadcast("com.ixvavan.gmoney.PauseAudio");
        broadcast("com.ixvavan.gmoney.SkipNext");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // SkipNext after a permanent focus loss must leave a started player in svc.mediaPlayer.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(svc.mediaPlayer).getState());
        svc.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        broadcast("com.ixvavan.gmoney.ResumeAudio");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(svc.mediaPlayer).getState());
    }

    private static void broadcast(String action) {
        TestSupport.app().sendBroadcast(new Intent(action));
        // Registered receivers run on the main looper, so the broadcast only takes effect once it
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
