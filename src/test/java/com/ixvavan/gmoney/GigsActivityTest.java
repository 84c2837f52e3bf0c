/*
 * Robolectric tests of the gigs screen against a local stub server. openWithGigs builds a
 * temporary data directory, serves one gig record and poster per index and waits until the grid
 * shows them. The first test checks a two-column layout, poster requests, pull-to-refresh with its
 * progress dialog, a list that fails to parse and an unreachable server; the second checks that a
 * tap opens a paging slider at the tapped gig.
 */
package com.ixvavan.gmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GigsActivityTest {
    /**
     * Reassigned mid-test so later stop calls reach the server that is running.
     */
    private StubServer server;

    /** Serves gigs g1..gN, each with its own poster file, and opens the events screen with its grid loaded. */
    private RecyclerView openWithGigs(int count) throws Exception {
        File data = Files.createTempDirectory("data").toFile();
        new File(data, "media").mkdir();
        server = TestSupport.serve(data);
        for (int i = 1; i <= count; i++) {
            // Stub image gigN is copied as gN, so every gig has its own poster path to check
            // requests against.
            Files.copy(new File("stubs/server/data/media/gig" + i + ".png").toPath(), new File(data, "media/g" + i + ".png").toPath());
            server.add("gigs", new JSONObject().put("event_poster", "/media/g" + i + ".png"));
        }
        RecyclerView grid = Robolectric.setupActivity(GigsActivity.class).findViewById(R.id.gig_recycler_view);
        TestSupport.waitFor(() -> grid.getChildCount() == count);
        return grid;
    }

    @Test
    public void loadsPostersInTwoColumnsReloadsOnPullAndReportsErrors() throws Exception {
        RecyclerView grid = openWithGigs(3);
        View first = grid.getChildAt(0), second = grid.getChildAt(1), third = grid.getChildAt(2);
        // Equal tops with the second right of the first put two tiles in a row; the third, under
        // the first with the same left edge, starts the next row.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight() && first.getRight() > 0);
        assertEquals(first.getLeft(), third.getLeft());
        assertTrue(third.getTop() >= first.getBottom() && first.getBottom() > 0);
        TestSupport.waitFor(() -> server.requested().containsAll(Arrays.asList("/media/g1.png", "/media/g2.png", "/media/g3.png")));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) grid.getParent();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waiting for the first load to end makes the next pull start a fresh one.
        TestSupport.waitFor(() -> !swipe.isRefreshing() && !progress.isShowing());
        // No g4.png file is created; only the row count is checked after the reload.
        server.add("gigs", new JSONObject().put("event_poster", "/media/g4.png"));
        TestSupport.gesture(swipe, 100, 20, 100, 120, 100, 220, 100, 220);
        // The progress dialog reopens at once when the pull starts a reload.
        assertTrue(progress.isShowing());
        TestSupport.waitFor(() -> grid.getChildCount() == 4 && !swipe.isRefreshing());
        assertFalse(progress.isShowing());

        // A list that fails to parse at its first gig empties the grid and still closes the dialog.
        server.stop();
        server = TestSupport.serve();
        server.add("gigs", new JSONObject());
        TestSupport.gesture(swipe, 100, 20, 100, 120, 100, 220, 100, 220);
        TestSupport.waitFor(() -> grid.getChildCount() == 0 && !swipe.isRefreshing());
        assertFalse(progress.isShowing());

        server.stop();
        TestSupport.gesture(swipe, 100, 20, 100, 120, 100, 220, 100, 220);
        assertTrue(progress.isShowing());
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertFalse(progress.isShowing());
        // One toast in total: the earlier loads, including the parse failure, showed none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
    }

    @Test
    public void tapOpensSliderAtThatGigAndSwipeTurnsPage() throws Exception {
        RecyclerView grid = openWithGigs(3);
        TestSupport.tapItem(grid, grid.getChildAt(1));
        Dialog slider = ShadowDialog.getLatestDialog();
        assertTrue(slider.isShowing());
        ViewPager pager = slider.findViewById(R.id.viewpager);
        // The slider opens at the tapped index, 1.
        assertEquals(1, pager.getCurrentItem());
        TestSupport.gesture(pager, 250, 100, 150, 100, 50, 100, 50, 100);
        assertEquals(2, pager.getCurrentItem());
        server.stop();
    }
}
