// Stand-in for the MPAndroidChart library, which no registry reachable here serves: only the
// members this app calls.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** Turns "#RRGGBB" into an opaque colour int. */
    public static int rgb(String hex) {
        return 0xFF000000 | Integer.parseInt(hex.substring(1), 16);
    }
}
