/*
 * Writes debug log lines under LOG_TAG when DISPLAY_TRACES is set.
 */
package com.wellenia.projects.thingseecube;

import android.util.Log;

public class Trace {
    public final static void trace(String text) {
        if(CommonConstants.DISPLAY_TRACES)
            Log.d(CommonConstants.LOG_TAG, text);
    }
}
