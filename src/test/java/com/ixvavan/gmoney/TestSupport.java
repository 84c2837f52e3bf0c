package com.ixvavan.gmoney;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** What the tests share: the stub server, a signed-in user, a bounded wait and touch gestures. */
final class TestSupport {

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stub server on a free port with an empty data folder and points the app at it. */
    static StubServer serve() throws Exception {
        // Each call gets a new empty folder, so tests share no data.
        return serve(Files.createTempDirectory("data").toFile());
    }

    static StubServer serve(File data) throws Exception {
        // Port 0 lets the system pick a free port.
        StubServer server = StubServer.start(0, data);
        // Each call overwrites server_url, so the app always follows the newest server.
        app().getSharedPreferences("ICOMPref", 0).edit()
                .putString("server_url", "http://127.0.0.1:" + server.port()).commit();
        return server;
    }

    static void signIn() {
        new SessionManager(app()).saveUser("Ann Lee", "ann@example.com");
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This counts wall time. The sleep lets background threads finish while the looper runs
        // the main-thread work.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This fails with "timed out" if done never held.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A finger moved over target through the given points, x and y in turn: down, moves, up. */
    static void gesture(View target, float... points) {
        long down = SystemClock.uptimeMillis();
        // The index of the last x. Eight floats give down, move, move, up; two floats give a lone
        // down and no up.
        int last = points.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is 2 ms later than the one before, since i steps by 2.
            MotionEvent event = MotionEvent.obtain(down, down + i, action, points[i], points[i + 1], 0);
            target.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A tap on the centre of a list's child, given to the list. */
    static void tapItem(View list, View child) {
        // The child's edges are in the list's coordinates, which is what the list's events need.
        float x = (child.getLeft() + child.getRight()) / 2f;
        float y = (child.getTop() + child.getBottom()) / 2f;
        gesture(list, x, y, x, y);
    }
}
