// Stand-in for the MPAndroidChart library, which no registry reachable here serves: only the
// members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
    private final PieDataSet dataSet;
    /**
     * Defaults to a percent formatter here; the library formats values as plain numbers until a
     * formatter is set.
     */
    private PercentFormatter valueFormatter = new PercentFormatter();
    private float valueTextSize = 13f;
    private int valueTextColor = 0xFF000000;
    private Typeface valueTypeface;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }
    public PercentFormatter getValueFormatter() { return valueFormatter; }
    public float getValueTextSize() { return valueTextSize; }
    public int getValueTextColor() { return valueTextColor; }
    public Typeface getValueTypeface() { return valueTypeface; }

    public void setValueFormatter(PercentFormatter formatter) { valueFormatter = formatter; }
    public void setValueTextSize(float dp) { valueTextSize = dp; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueTypeface(Typeface typeface) { valueTypeface = typeface; }
}
