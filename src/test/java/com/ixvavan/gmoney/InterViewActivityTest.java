/*
 * Robolectric tests of the interview video list against a stub server. open serves four video
 * records, each with its own thumbnail and an upload time a set number of hours in the past, then
 * waits for four rows. One test checks names, relative ages, thumbnail requests, the collapsed
 * title, pull-to-refresh and a connection error toast; the other checks that a tap starts the
 * player at that position, which plays the video's URL and stops both music services.
 */
package com.ixvavan.gmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixvavan.gmoney.Services.MusicPlayerService;
import com.ixvavan.gmoney.Services.MusicService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InterViewActivityTest {
    private StubServer server;
    private InterViewActivity activity;
    private RecyclerView list;

    /** Four videos uploaded 2 hours, 3, 14 and 65 days ago (UTC+3 dates), shown once loaded. */
    private void open() throws Exception {
        File data = Files.createTempDirectory("data").toFile();
        new File(data, "media").mkdir();
        server = TestSupport.serve(data);
        // The offset is quoted as a literal, so the formatter's zone is set to GMT+03:00 to make
        // the printed time really be at that offset.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+03:00'");
        f.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
        // These map to the labels checked below: 72 hours gives 3 days ago, 336 gives 2 weeks ago
        // and 1560 gives 2 months ago.
        long[] hours = {2, 72, 336, 1560};
        for (int n = 0; n < 4; n++) {
            // One stub image is copied under four names so each thumbnail request is distinct.
            Files.copy(Paths.get("stubs/server/data/media/video1.png"), data.toPath().resolve("media/v" + n + ".png"));
            // No .mp4 files are created; only the video URL is compared later.
            server.add("videos", new JSONObject().put("thumbnail", "/media/v" + n + ".png")
                    .put("video_file", "/media/v" + n + ".mp4").put("name", "Video " + n)
                    .put("upload_date", f.format(new Date(System.currentTimeMillis() - hours[n] * 3600000))));
        }
        activity = Robolectric.setupActivity(InterViewActivity.class);
        list = activity.findViewById(R.id.interview_recyclerView);
        TestSupport.waitFor(() -> list.getChildCount() == 4);
    }

    private String text(int child, int id) {
        return ((TextView) list.getChildAt(child).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsAgesThumbnailsAndReloads() throws Exception {
        open();
        String[] ages = {"2 hours ago", "3 days ago", "2 weeks ago", "2 months ago"};
        for (int n = 0; n < 4; n++) {
            assertEquals("Video " + n, text(n, R.id.vidName));
            assertEquals(ages[n], text(n, R.id.txtDate));
            // A fresh local per pass, since the lambda cannot capture the changing loop variable
            // n.
            String thumb = "/media/v" + n + ".png";
            TestSupport.waitFor(() -> server.requested().contains(thumb));
        }
        CollapsingToolbarLayout bar = activity.findViewById(R.id.vid_toolbar_layout);
        ((AppBarLayout) activity.findViewById(R.id.vid_app_bar)).setExpanded(false);
        assertEquals("Videos", bar.getTitle());

        SwipeRefreshLayout pull = activity.findViewById(R.id.vidContainer);
        // The initial load must be over so the pull starts a new one.
        TestSupport.waitFor(() -> !pull.isRefreshing());
        // Parsing the first record's text gives an independent copy, so renaming it leaves the
        // original record as it was.
        server.add("videos", new JSONObject(server.list("videos").get(0).toString()).put("name", "New"));
        TestSupport.gesture(pull, 50, 10, 50, 60, 50, 300);
        TestSupport.waitFor(() -> list.getChildCount() == 5);
        // The added video appears last, at index 4.
        assertEquals("New", text(4, R.id.vidName));

        TestSupport.waitFor(() -> !pull.isRefreshing());
        server.stop();
        TestSupport.gesture(pull, 50, 10, 50, 60, 50, 300);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connect"));
    }

    @Test
    public void tapPlaysThatVideoAndStopsMusic() throws Exception {
        open();
        TestSupport.tapItem(list, list.getChildAt(2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        // The position extra carries the tapped index.
        assertEquals(2, started.getIntExtra("position", -1));

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The player's URI is the stub server's address followed by the record's video_file path.
        assertEquals("http://127.0.0.1:" + server.port() + "/media/v2.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Opening the player stops MusicPlayerService and then MusicService, in that order on the
        // stopped-service queue.
        assertEquals(MusicPlayerService.class.getName(),
                shadowOf(TestSupport.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(MusicService.class.getName(),
                shadowOf(TestSupport.app()).getNextStoppedService().getComponent().getClassName());
    }
}
