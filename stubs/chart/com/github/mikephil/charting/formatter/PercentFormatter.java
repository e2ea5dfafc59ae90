// Stand-in for the MPAndroidChart library, which no registry reachable here serves: only the
// members this app calls.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
    /** One decimal and a percent sign, e.g. 37.5 gives "37.5 %". */
    public String getFormattedValue(float value) {
        return String.format("%.1f %%", value);
    }
}
