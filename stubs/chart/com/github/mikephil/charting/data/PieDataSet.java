// Stand-in for the MPAndroidChart library, which no registry reachable here serves: only the
// members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private boolean drawIcons;
    private float sliceSpace;
    private MPPointF iconsOffset = new MPPointF(0, 0);
    private float selectionShift = 18f;
    private List<Integer> colors;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() { return entries; }
    public boolean isDrawIconsEnabled() { return drawIcons; }
    public float getSliceSpace() { return sliceSpace; }
    public MPPointF getIconsOffset() { return iconsOffset; }
    public float getSelectionShift() { return selectionShift; }

    /** Slice i takes colour i, the list repeating when it is shorter. */
    public int getColor(int i) { return colors.get(i % colors.size()); }

    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }
    public void setSliceSpace(float dp) { sliceSpace = dp; }
    public void setIconsOffset(MPPointF offset) { iconsOffset = offset; }
    public void setSelectionShift(float dp) { selectionShift = dp; }
    public void setColors(List<Integer> colors) { this.colors = colors; }
}
