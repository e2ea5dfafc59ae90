/*
 * Drives the cube screen under Robolectric against a local HTTPS server that serves the readings
 * CSV, and checks the title, percentage, smiley, toasts, chart taps and buttons. The screen's
 * background fetches run on the single-thread executor fetches. A test can hold them back with a
 * latch task, then wait for them by queuing an empty task behind them. Their replies reach the
 * views only when the main looper is idled. Each test rewrites the readings file to choose what
 * the next fetch reports, and refresh advances the main looper clock so the screen polls again.
 */
package com.wellenia.projects.thingseecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import cubeapi.CubeApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Runs the cube screen against the cloud cube API stand-in, reached as cube-api.example:443. */
@RunWith(RobolectricTestRunner.class)
public class CubeDataActivityTest {
    // Set "lobby": 10 cubes, 2 off, and faces 2 to 6 held by 3, 2, 1, 1, 1 cubes.
    private static final String LOBBY = "lobby,c1,1\nlobby,c2,1\nlobby,c3,2\nlobby,c4,2\nlobby,c5,2\n"
            + "lobby,c6,3\nlobby,c7,3\nlobby,c8,4\nlobby,c9,5\nlobby,c10,6\n";
    /**
     * Temp CSV that the server is started with; each line holds a group, a cube and its face, and
     * the face may be empty. Tests rewrite it to change what the next fetch reports.
     */
    private static Path readings;
    private static HttpsServer server;
    // GetDataASyncTask runs here, on a real background thread that the tests can wait for.
    private final ExecutorService fetches = Executors.newSingleThreadExecutor();

    @BeforeClass
    public static void makeReadings() throws Exception {
        // Created before any test so the server can be started on it; stopServer deletes it.
        readings = Files.createTempFile("readings", ".csv");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Stops at once, then removes the temp file after the last test.
        server.stop(0);
        Files.delete(readings);
    }

    @Before
    public void useFetchThread() throws Exception {
        // Started by the first test, once Robolectric has set up the TLS provider that the app uses.
        if (server == null)
            server = CubeApiServer.start(readings, System.getProperty("javax.net.ssl.trustStore"),
                    System.getProperty("javax.net.ssl.trustStorePassword").toCharArray(), 443);
        // Set in each @Before, before any screen is built, so even the screen's first fetch runs
        // on fetches and finishFetches can wait for it.
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        // Resets the readings so one test's rewrites never leak into the next.
        Files.writeString(readings, LOBBY);
    }

    /** Waits for the fetches started so far, then delivers their replies on the main thread. */
    private void finishFetches() throws Exception {
        // The executor has one thread and runs tasks in order, so once this empty task finishes,
        // every fetch queued before it has finished too. The 20 second limit turns a hung fetch
        // into a failure instead of a stuck run.
        fetches.submit(() -> { }).get(20, TimeUnit.SECONDS);
        // Replies are posted to the main looper, so idling it runs their main-thread part and
        // updates the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the cube screen as MainActivity does and waits for its first reply. */
    private ActivityController<CubeDataActivity> show(String cubeId, String groupName) throws Exception {
        Intent intent = new Intent().putExtra("version", "v1").putExtra("cubeId", cubeId).putExtra("groupName", groupName);
        // The latch task occupies the only fetch thread, so the first fetch, started during setup,
        // waits behind it and the loading dialog can be checked while the reply is still pending.
        CountDownLatch reply = new CountDownLatch(1);
        fetches.submit(() -> reply.await(20, TimeUnit.SECONDS));
        ActivityController<CubeDataActivity> controller = Robolectric.buildActivity(CubeDataActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Releasing the latch lets the queued fetch run; finishFetches then waits for it and
        // delivers its reply, after which the dialog must be gone.
        reply.countDown();
        finishFetches();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int smiley(Activity activity) {
        // Gives the resource the smiley drawable was created from, so tests compare it with an
        // R.mipmap id.
        return shadowOf(((ImageView) activity.findViewById(R.id.smiley)).getDrawable()).getCreatedFromResId();
    }

    private void refresh() throws Exception {
        // Moving the main looper clock forward by one refresh period runs the screen's next
        // scheduled poll, which queues a fetch; finishFetches then waits for it and shows its
        // reply.
        ShadowLooper.idleMainLooper(CommonConstants.DATA_REFRESH_PERIOD, TimeUnit.MILLISECONDS);
        finishFetches();
    }

    @Test
    public void showsGroupRatingsWithNameAsTitle() throws Exception {
        CubeDataActivity activity = show("lobby", "Lobby").get();
        assertEquals("Lobby", text(activity, R.id.group_id_title));
        // 3 of the 8 cubes that are on hold the very good face: 3 / 8 = 37.5 %, shown as 38 with
        // the very good smiley.
        assertEquals(activity.getString(R.string.smiley_percentage, "38"), text(activity, R.id.smiley_percentage));
        assertEquals(R.mipmap.thingsee_cube_assets_very_good, smiley(activity));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownGroupToastsNoDataWithIdAsTitle() throws Exception {
        // With a null groupName, the title falls back to the cube id.
        CubeDataActivity activity = show("nowhere", null).get();
        assertEquals("nowhere", text(activity, R.id.group_id_title));
        assertEquals(activity.getString(R.string.no_data_for_this_cube), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.smiley_percentage));

        // Cubes with no face yet: the reply has no "d2", which is no data either.
        Files.writeString(readings, "nowhere,c1,\n");
        refresh();
        // A count of 2 shows that the refreshed reply toasts again, not just the first fetch.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void refreshShowsNewReadingsSkipsUnevenCountsAndStopsWhenFinished() throws Exception {
        ActivityController<CubeDataActivity> controller = show("lobby", "Lobby");
        CubeDataActivity activity = controller.get();
        // Kept to prove that a skipped reply leaves the percentage as it was.
        String before = text(activity, R.id.smiley_percentage);

        // A cube with no face yet: the counts miss the total, so the view stays.
        Files.writeString(readings, LOBBY + "lobby,c11,\n");
        refresh();
        assertEquals(before, text(activity, R.id.smiley_percentage));

        // Four cubes: c4 on face 1 is off, and 2 of the other 3 sit on face 6, so the top share is
        // 2 / 3 = 66.7 %, shown as 67 with the very bad smiley.
        Files.writeString(readings, "lobby,c1,6\nlobby,c2,6\nlobby,c3,2\nlobby,c4,1\n");
        refresh();
        assertEquals(activity.getString(R.string.smiley_percentage, "67"), text(activity, R.id.smiley_percentage));
        assertEquals(R.mipmap.thingsee_cube_assets_very_bad, smiley(activity));

        // Once the screen is finished and destroyed, it must stop polling: the readings go back to
        // LOBBY, yet after another refresh period the percentage is still 67.
        activity.finish();
        controller.pause().stop().destroy();
        Files.writeString(readings, LOBBY);
        refresh();
        assertEquals(activity.getString(R.string.smiley_percentage, "67"), text(activity, R.id.smiley_percentage));
        // Finishing hands the launching intent itself back as the result, with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(activity.getIntent(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void rotationDuringFetchLeavesOnlyTheNewScreenPolling() throws Exception {
        // Holds the first fetch back so the recreate below happens while it is still pending.
        CountDownLatch reply = new CountDownLatch(1);
        fetches.submit(() -> reply.await(20, TimeUnit.SECONDS));
        ActivityController<CubeDataActivity> controller = Robolectric.buildActivity(CubeDataActivity.class,
                new Intent().putExtra("version", "v1").putExtra("cubeId", "lobby")).setup();
        // Holds the instance from before recreate; after recreate, controller.get() returns the
        // new one.
        CubeDataActivity rotated = controller.get();
        // Tears the screen down and builds a new one from the same intent, as a configuration
        // change does.
        controller.recreate();
        reply.countDown();
        finishFetches();

        // 3 cubes, 2 on face 6, give 67. Only the new screen may pick this up; the old one must
        // keep 38 from LOBBY, proving it no longer polls.
        Files.writeString(readings, "lobby,c1,6\nlobby,c2,6\nlobby,c3,2\n");
        refresh();
        assertEquals(rotated.getString(R.string.smiley_percentage, "38"), text(rotated, R.id.smiley_percentage));
        assertEquals(rotated.getString(R.string.smiley_percentage, "67"), text(controller.get(), R.id.smiley_percentage));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time; the chart acts on the up as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOnSliceSelectsItAndBesideSlicesSelectsNothing() throws Exception {
        CubeDataActivity activity = show("lobby", "Lobby").get();
        View chart = activity.findViewById(R.id.pie_chart);
        // The first slice, very good at 3 of 8, runs clockwise from three o'clock to 135 degrees.
        float step = Math.min(chart.getWidth(), chart.getHeight()) / 8f;
        // One step right of and below the centre lies 45 degrees clockwise from three o'clock,
        // inside slice 0. It is about 0.18 of the view's smaller side from the centre, well within
        // the pie.
        tap(chart, chart.getWidth() / 2f + step, chart.getHeight() / 2f + step);
        // 37.5 is slice 0's value, the very good share of 3 / 8.
        assertEquals("Value: 37.5, index: 0.0, DataSet index: 0", ShadowLog.getLogsForTag("VAL SELECTED").get(0).msg);

        // The top-left corner lies outside the pie's circle, so this tap selects no slice.
        tap(chart, 1, 1);
        assertEquals("nothing selected", ShadowLog.getLogsForTag("PieChart").get(0).msg);
    }

    @Test
    public void backLeavesAndInfoOpensInfoScreen() throws Exception {
        CubeDataActivity activity = show("lobby", null).get();
        activity.findViewById(R.id.info_button).performClick();
        assertEquals(ThingseeInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
