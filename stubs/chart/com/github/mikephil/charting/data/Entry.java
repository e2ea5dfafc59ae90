// Stand-in for the MPAndroidChart library, which no registry reachable here serves: only the
// members this app calls.
package com.github.mikephil.charting.data;

public class Entry {
    private final float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
