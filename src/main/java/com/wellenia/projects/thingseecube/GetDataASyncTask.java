package com.wellenia.projects.thingseecube;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A class for asynchronously asking data from the cloud. Class' private variables are populated by
 * the caller and processFinished is called after asking and parsing the data is done.
 */
public class GetDataASyncTask extends AsyncTask<String, Integer, Cube> {

    // Delegate to notify when finished
    private GetDataASyncTaskResponse delegate = null;

    // Rest parameters
    private String mVersion;
    /**
     * Cube-set id from the QR code, appended to the query string as is.
     */
    private String mCubeId;

    // Cube count
    private int mCubeAmount = 0;

    /**
     * Constructor for the async task
     *
     * @param delegate  Callback interface to notify
     * @param version   Version for REST request
     * @param cubeId    Cube-set id for REST request
     */
    GetDataASyncTask(GetDataASyncTaskResponse delegate, String version, String cubeId) {
        this.delegate = delegate;
        mVersion = version;
        mCubeId = cubeId;
    }

    /**
     * Returns null on a non-200 status, any exception or a reply with no d2. Otherwise the Cube's
     * list holds d2..d6 in that order.
     */
    @Override
    protected Cube doInBackground(String... params) {
        Cube cube = null;

        try {
            // Both values are inserted without URL encoding.
            String dataString = "https://cube-api.example/wp-json/thingsee/" + mVersion + "/client/cube?cubeset=" + mCubeId;
            Trace.trace("dataString = " + dataString);

            // Open connection
            URL url = new URL(dataString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Only reading has a 10 s timeout; connecting uses the default.
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();

            // For debugging
            final int responseCode = urlConnection.getResponseCode();
            Trace.trace("REST HttpResponse = " + responseCode);

            // Check status
            if (responseCode == 200) {
                Trace.trace("GetDataASyncTask OK");
            } else {
                Trace.trace("GetDataASyncTask FAIL, error code:" + responseCode + " " + urlConnection.getResponseMessage());
                urlConnection.disconnect();

                return cube;
            }

            // Read into a string
            InputStream in = urlConnection.getInputStream();

            String response;

            // Read content
            if (null != in) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                response = "";
                String line;
                // Lines are joined with no separator, which JSON parsing tolerates because line
                // breaks are only whitespace there.
                while ((line = reader.readLine()) != null) {
                    response = response.concat(line);
                }
                Trace.trace("response:" + response);

                // Parse json
                JSONObject jsonData = new JSONObject(response);

                List<Float> values = new ArrayList<>();

                // d2 can be used as a key
                if (null != jsonData.opt("d2")) {
                    cube = new Cube();
                    // Stays 0 when d2 is absent.
                    mCubeAmount = Integer.valueOf(jsonData.optString("cubes", "0"));

                    // Each field is parsed twice, as Float for the chart and as Integer for the
                    // count. A value like "2.5" throws, and the fetch then returns null. Example:
                    // d2..d6 = 3,2,1,1,1 gives values [3,2,1,1,1] and mActiveCount 8.
                    values.add(Float.valueOf(jsonData.optString("d2", "0")));
                    cube.mActiveCount += Integer.valueOf(jsonData.optString("d2", "0"));

                    values.add(Float.valueOf(jsonData.optString("d3", "0")));
                    cube.mActiveCount += Integer.valueOf(jsonData.optString("d3", "0"));

                    values.add(Float.valueOf(jsonData.optString("d4", "0")));
                    cube.mActiveCount += Integer.valueOf(jsonData.optString("d4", "0"));

                    values.add(Float.valueOf(jsonData.optString("d5", "0")));
                    cube.mActiveCount += Integer.valueOf(jsonData.optString("d5", "0"));

                    values.add(Float.valueOf(jsonData.optString("d6", "0")));
                    cube.mActiveCount += Integer.valueOf(jsonData.optString("d6", "0"));

                    // D1 values are counted as "off"
                    cube.mOffCount += Integer.valueOf(jsonData.optString("d1", "0"));

                    cube.mValues = values;
                }
            }

            urlConnection.disconnect();
        } catch (Exception e) {
            Trace.trace("GetDataASyncTask FAIL, exception: " + e.getMessage());

            return null;
        }

        return cube;
    }

    @Override
    protected void onPostExecute(Cube cube) {
        // Runs on the main thread, so the delegate may touch views.
        delegate.processFinished(cube, mCubeAmount);
    }

    /**
     * Interface to be used in activities
     */
    public interface GetDataASyncTaskResponse {
        void processFinished(Cube cube, int cubeAmount);
    }
}
