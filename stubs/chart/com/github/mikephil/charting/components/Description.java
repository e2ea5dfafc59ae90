// Stand-in for the MPAndroidChart library, which no registry reachable here serves: only the
// members this app calls.
package com.github.mikephil.charting.components;

/** The chart's description text; this stand-in draws none and only keeps the setting. */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
