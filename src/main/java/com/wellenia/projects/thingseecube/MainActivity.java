package com.wellenia.projects.thingseecube;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Entry screen: scans a cube group QR code or reopens the last stored group.
 */
public class MainActivity extends Activity {

    // Permission related variables for using the camera
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    // Temporary data for older cube data
    static final String SHAREDPREFFILE = "ThingseeCubeTemp";
    static final String GROUPIDPREF = "group_id";
    static final String GROUPNAMEPREF = "group_name";
    static final String APIVERSIONPREF = "api_version";

    /**
     * Filled only by loadCubeGroup, and only when both id and version are stored.
     */
    private String mOldGroupId;
    private String mOldGroupName;
    private String mVersionId;

    // Context
    private Context mContext;

    // To hide splash screen after 3 secs
    private Handler mSplashHandler = new Handler();

    /**
     * Hide the splash screen when the period is end
     */
    private Runnable hideSplashScreen = new Runnable() {
        @Override
        public void run() {
            RelativeLayout splashScr = findViewById(R.id.splash_screen);
            splashScr.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        // Kept for building toasts and strings from the callbacks below.
        mContext = this;

        // Start a timer for splash screen
        mSplashHandler.postDelayed(hideSplashScreen, 3000);

        // Set fonts
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Semibold.otf");
        ((TextView)findViewById(R.id.content)).setTypeface(tf);

        tf = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.otf");
        ((TextView)findViewById(R.id.header_logo)).setTypeface(tf);

        // Title in splash
        ((TextView)findViewById(R.id.app_name_in_splash)).setTypeface(tf);

        // Check if was used previously
        if (loadCubeGroup()) {
            TextView usePrevios = findViewById(R.id.use_previous);

            if (null != mOldGroupName)
                usePrevios.setText(mOldGroupName);
            else
                usePrevios.setText(mOldGroupId);

            usePrevios.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check first if camera permission was granted
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults counts as denied. On grant, scanning starts with the same
            // settings as OnClickScan.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
                integrator.setPrompt(mContext.getString(R.string.scan_devicess_qr_code));
                integrator.setBarcodeImageEnabled(true);
                integrator.addExtra(Intents.Scan.SCAN_TYPE, Intents.Scan.MIXED_SCAN);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Check if we got data from CubeDataActivity
        if (requestCode == CommonConstants.SHOW_CUBE) {
            if (loadCubeGroup()) {
                TextView usePrevios = findViewById(R.id.use_previous);

                if (null != mOldGroupName)
                    usePrevios.setText(mOldGroupName);
                else
                    usePrevios.setText(mOldGroupId);

                usePrevios.setVisibility(View.VISIBLE);
            }
        }
        else if (resultCode == Activity.RESULT_OK) {
            // Check first if the intent contains a valid QR code id
            String groupId;
            String version;
            String groupName;
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            if (result != null) {
                boolean fault = false;
                String contents = result.getContents();
                // A null contents shows no error toast, unlike an empty or malformed code.
                if (contents != null) {
                    if (contents.length() > 0) {

                        // Expected format is type,version,groupId[,groupName]. For example,
                        // "<type>,v1,g7,Lobby" gives version "v1", id "g7" and name "Lobby".
                        // Fields past the fourth are ignored, and no field can contain a comma.
                        String[] data = contents.split(",");

                        if (data.length > 2) {
                            String type = data[0];
                            version = data[1];
                            groupId = data[2];
                            groupName = null;
                            if (data.length > 3)
                                groupName = data[3];

                            // Check if the QR code is for a Thingsee CUBE
                            if (type.equalsIgnoreCase("ThingseeCUBE")) {
                                // Start showing the cube values
                                cacheCubeGroup(groupId, version, groupName);

                                Intent showCubeIntent = new Intent(this, CubeDataActivity.class);
                                showCubeIntent.putExtra("version", version);
                                showCubeIntent.putExtra("cubeId", groupId);
                                showCubeIntent.putExtra("groupName", groupName);
                                // Started for result so that onActivityResult can refresh the
                                // shortcut label on return.
                                startActivityForResult(showCubeIntent, CommonConstants.SHOW_CUBE);
                            } else {
                                fault = true;
                            }
                        }
                        else {
                            fault = true;
                        }
                    }
                    else {
                        fault = true;
                    }

                    if (fault)
                        Toast.makeText(mContext, getString(R.string.qr_scan_fail), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Info button was clicked, info activity is launched
     *
     * @param view component that was clicked
     */
    public void OnClickAppInfo(View view) {
        Intent intent = new Intent(this, ThingseeInfoActivity.class);
        startActivity(intent);
    }


    /**
     * Scan button was clicked, scanning QR code is started
     *
     * @param view component that was clicked
     */
    public void OnClickScan(View view) {
        // Check first if we have camera permission
        int permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission yet, request for it
            ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_CAMERA, REQUEST_CAMERA_PERMISSION);
        }
        else {
            // Scan QR code
            IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
            integrator.setPrompt(mContext.getString(R.string.scan_devicess_qr_code));
            integrator.setBarcodeImageEnabled(true);
            integrator.addExtra(Intents.Scan.SCAN_TYPE, Intents.Scan.MIXED_SCAN);
            integrator.setBeepEnabled(false);
            integrator.initiateScan();
        }
    }

    /**
     * Use old data button what was used previously was clicked
     *
     * @param view component that was clicked
     */
    public void OnClickUsePrevious(View view) {
        Intent intent = new Intent(this, CubeDataActivity.class);
        intent.putExtra("version", mVersionId);
        intent.putExtra("cubeId", mOldGroupId);
        intent.putExtra("groupName", mOldGroupName);
        // Same request code as a fresh scan, so returning refreshes the shortcut label the same
        // way.
        startActivityForResult(intent, CommonConstants.SHOW_CUBE);
    }

    /**
     * Caches cube groupId
     *
     * @param groupId   QR code scanned groupId
     * @param version   Version scanned from QR code
     * @param groupName Group name scanned from QR code, may be null
     */
    private void cacheCubeGroup(String groupId, String version, String groupName){
        SharedPreferences settings = getSharedPreferences(SHAREDPREFFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(GROUPIDPREF, groupId);
        editor.putString(APIVERSIONPREF, version);
        // Putting null removes the key, so a name from an earlier group never sticks to a new id.
        editor.putString(GROUPNAMEPREF, groupName);
        // commit writes synchronously, so the values are stored before CubeDataActivity starts.
        editor.commit();
    }

    /**
     * Loads cached groupId
     */
    private boolean loadCubeGroup(){
        boolean exists = false;
        SharedPreferences settings = getSharedPreferences(SHAREDPREFFILE, Context.MODE_PRIVATE);
        String groupId = settings.getString(GROUPIDPREF, null);
        String apiVersion = settings.getString(APIVERSIONPREF, null);
        String groupName = settings.getString(GROUPNAMEPREF, null);

        if (groupId != null && apiVersion != null) {
            mOldGroupId = groupId;
            mVersionId = apiVersion;
            mOldGroupName = groupName;
            exists = true;
        }
        return exists;
    }
}
