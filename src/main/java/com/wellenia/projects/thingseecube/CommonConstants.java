package com.wellenia.projects.thingseecube;

import com.github.mikephil.charting.utils.ColorTemplate;

public class CommonConstants {
    // TAG
    public static final String LOG_TAG = "Thingsee CUBE";

    /**
     * Read by Trace.trace; when false, no debug messages are written.
     */
    public static final boolean DISPLAY_TRACES = true;

    // Color scheme. Index i colours rating slot i of a Cube, so the five entries must keep that
    // order.
    static final int[] THINGSEE_COLORS = {
            ColorTemplate.rgb("#00D800"),
            ColorTemplate.rgb("#B5FE52"),
            ColorTemplate.rgb("#FAEB24"),
            ColorTemplate.rgb("#FB7747"),
            ColorTemplate.rgb("#D31016")
    };

    // Data refresh is done in 5sec period
    static final int DATA_REFRESH_PERIOD = 5000;

    // Request code for CubeDataActivity
    static final int SHOW_CUBE = 666;
}
