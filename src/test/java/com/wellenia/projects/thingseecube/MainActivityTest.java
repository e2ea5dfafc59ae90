/*
 * Drives the start screen under Robolectric: splash timing and fonts, the previous-group shortcut
 * built from shared preferences, the camera permission flow, and how the QR scanner's text becomes
 * a cube screen launch. Neither the scanner nor the cube screen is run. The tests take the intents
 * the activity starts for result from its shadow and feed replies back through receiveResult,
 * which calls onActivityResult with the matching request code. Robolectric gives every test a
 * fresh application, so the preferences start empty unless a test writes them before launch.
 */
package com.wellenia.projects.thingseecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static SharedPreferences prefs() {
        // The same preferences file MainActivity reads, so a test can seed a stored group before
        // launch or check what a scan stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SHAREDPREFFILE, Context.MODE_PRIVATE);
    }

    /** Starts the app through the launcher intent that its manifest declares. */
    private static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Proves that the manifest's launcher entry points at MainActivity, not just that the
        // class can be built.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static TextView usePrevious(Activity activity) {
        return activity.findViewById(R.id.use_previous);
    }

    /** Taps Scan with CAMERA granted and returns the scanner's intent. */
    private static ShadowActivity.IntentForResult scan(MainActivity activity) {
        // With CAMERA granted, the click goes straight to the scanner with no permission request
        // in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.scan_button).performClick();
        // Taking the next started intent also removes it from the shadow's queue, so later calls
        // see only what came after.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands back what the scanner app returns; null contents leave SCAN_RESULT out. */
    private static void scanReturns(MainActivity activity, int resultCode, String contents) {
        ShadowActivity.IntentForResult scanner = scan(activity);
        // Built as the scanner app returns it: its action, plus the text under SCAN_RESULT.
        Intent result = new Intent(Intents.Scan.ACTION);
        if (contents != null)
            result.putExtra(Intents.Scan.RESULT, contents);
        // receiveResult finds the request code the scanner intent was started with, so the reply
        // reaches onActivityResult as if it came from the scanner.
        shadowOf(activity).receiveResult(scanner.intent, resultCode, result);
    }

    /**
     * The cube screen must be started for result with the version, cube id and group name taken
     * from the scan or from the stored prefs; the name may be null.
     */
    private static void assertOpensCube(ShadowActivity.IntentForResult started, String version, String id, String name) {
        assertEquals(CubeDataActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(CommonConstants.SHOW_CUBE, started.requestCode);
        assertEquals(version, started.intent.getStringExtra("version"));
        assertEquals(id, started.intent.getStringExtra("cubeId"));
        assertEquals(name, started.intent.getStringExtra("groupName"));
    }

    private static void assertScanStarted(ShadowActivity.IntentForResult started) {
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        assertEquals(Intents.Scan.ACTION, started.intent.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scan_devicess_qr_code),
                started.intent.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        // Each default passed to getIntExtra or getBooleanExtra is the opposite of the expected
        // value, so a missing extra fails instead of passing by default.
        assertEquals(Intents.Scan.MIXED_SCAN, started.intent.getIntExtra(Intents.Scan.SCAN_TYPE, 0));
        assertFalse(started.intent.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true));
        assertTrue(started.intent.getBooleanExtra(Intents.Scan.BARCODE_IMAGE_ENABLED, false));
    }

    @Test
    public void launchSetsFontsAndHidesSplashAfterThreeSeconds() {
        MainActivity activity = launch();
        Typeface typeface = ((TextView) activity.findViewById(R.id.content)).getTypeface();
        assertNotEquals(Typeface.DEFAULT, typeface);
        View splash = activity.findViewById(R.id.splash_screen);
        // After 2900 ms the splash is still up; 100 ms more reaches 3000 ms, when it must be gone.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, splash.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, splash.getVisibility());
        // No group is stored, so the shortcut stays hidden.
        assertEquals(View.GONE, usePrevious(activity).getVisibility());
    }

    @Test
    public void previousGroupShowsStoredNameElseId() {
        // Id and version but no name: the shortcut shows the id. commit writes synchronously, so
        // the launch below sees it.
        prefs().edit().putString(MainActivity.GROUPIDPREF, "g7").putString(MainActivity.APIVERSIONPREF, "v1").commit();
        TextView usePrevious = usePrevious(launch());
        assertEquals(View.VISIBLE, usePrevious.getVisibility());
        assertEquals("g7", usePrevious.getText().toString());

        prefs().edit().putString(MainActivity.GROUPNAMEPREF, "Lobby").commit();
        // The second launch reads the prefs again and now shows the stored name instead of the id.
        assertEquals("Lobby", usePrevious(launch()).getText().toString());
    }

    @Test
    public void scanStartsScannerWhenCameraIsGranted() {
        assertScanStarted(scan(launch()));
    }

    @Test
    public void scanAsksForCameraAndScansOnlyOnGrant() {
        MainActivity activity = launch();
        activity.findViewById(R.id.scan_button).performClick();
        // Without the grant, the click asks for CAMERA instead of starting the scanner.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The system's permission prompt, not the scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // A denial, then an empty result array as Android delivers for an interrupted request:
        // neither may start the scanner.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Only a granted result starts the scanner, with the same intent as a direct scan.
        assertScanStarted(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void goodScanStoresGroupOpensCubeAndRefreshesShortcutOnReturn() {
        MainActivity activity = launch();
        // Prefix, version, group id and group name; a fifth field is ignored. This lowercase
        // prefix and the mixed-case one below are both accepted.
        scanReturns(activity, Activity.RESULT_OK, "thingseecube,v2,g9,Hall,extra");
        ShadowActivity.IntentForResult cube = shadowOf(activity).getNextStartedActivityForResult();
        assertOpensCube(cube, "v2", "g9", "Hall");
        assertEquals("g9", prefs().getString(MainActivity.GROUPIDPREF, null));
        // The shortcut is not refreshed while the cube screen is open.
        assertEquals(View.GONE, usePrevious(activity).getVisibility());

        // Returning from the cube screen refreshes the shortcut from the group just stored, now
        // showing its name.
        shadowOf(activity).receiveResult(cube.intent, Activity.RESULT_OK, cube.intent);
        assertEquals(View.VISIBLE, usePrevious(activity).getVisibility());
        assertEquals("Hall", usePrevious(activity).getText().toString());

        // A group without a name drops the stored name, and the shortcut falls back to the id.
        scanReturns(activity, Activity.RESULT_OK, "ThingseeCUBE,v3,g10");
        cube = shadowOf(activity).getNextStartedActivityForResult();
        assertOpensCube(cube, "v3", "g10", null);
        // Even a cancelled return with no data refreshes the shortcut.
        shadowOf(activity).receiveResult(cube.intent, Activity.RESULT_CANCELED, null);
        assertEquals("g10", usePrevious(activity).getText().toString());
        // Neither good scan may show the failure toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badScanToastsFailureAndCancelledScanDoesNothing() {
        MainActivity activity = launch();
        String fail = activity.getString(R.string.qr_scan_fail);
        // A wrong prefix, a missing group id and empty text each count as a bad scan.
        for (String contents : new String[]{"OtherCUBE,v1,g1", "ThingseeCUBE,v1", ""}) {
            // Reset so each case checks only its own toast.
            ShadowToast.reset();
            scanReturns(activity, Activity.RESULT_OK, contents);
            // contents is the assertion message, naming the case that failed.
            assertEquals(contents, fail, ShadowToast.getTextOfLatestToast());
            // scan() already took the scanner's intent, so anything left here would be a cube
            // screen opened after a bad scan.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
        ShadowToast.reset();
        // RESULT_OK with no SCAN_RESULT and a cancelled scan are both ignored: no toast, no cube
        // screen, nothing stored.
        scanReturns(activity, Activity.RESULT_OK, null);
        scanReturns(activity, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(prefs().getString(MainActivity.GROUPIDPREF, null));
    }

    @Test
    public void usePreviousOpensCubeWithStoredGroup() {
        prefs().edit().putString(MainActivity.GROUPIDPREF, "g7").putString(MainActivity.APIVERSIONPREF, "v1")
                .putString(MainActivity.GROUPNAMEPREF, "Lobby").commit();
        MainActivity activity = launch();
        usePrevious(activity).performClick();
        // The click reuses the stored version, id and name without scanning.
        assertOpensCube(shadowOf(activity).getNextStartedActivityForResult(), "v1", "g7", "Lobby");
    }
}
