// Stand-in for the MPAndroidChart library, which no registry reachable here serves: only the
// members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {
    private final Drawable icon;

    public PieEntry(float value, Drawable icon) {
        super(value);
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
