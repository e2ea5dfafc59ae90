// Stand-in for the MPAndroidChart library, which no registry reachable here serves: only the
// members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws one slice per entry, its angle the entry's share of the sum, clockwise from the rotation
 * angle (0 is three o'clock). Sizes given in dp are scaled by the screen density.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnChartValueSelectedListener listener;
    private PieData data;
    private int highlighted = -1;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean highlightPerTap = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private float[] extraOffsets = new float[4];
    // Centre and radius of the pie, set by layoutPie.
    private float centerX;
    private float centerY;
    private float radius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void setData(PieData data) { this.data = data; }
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    // This stand-in draws no centre text or entry labels and doesn't turn under a drag, so these
    // four settings are accepted and ignored.
    public void setDrawCenterText(boolean enabled) { }
    public void setDrawEntryLabels(boolean enabled) { }
    public void setRotationEnabled(boolean enabled) { }
    public void setDragDecelerationFrictionCoef(float coef) { }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }
    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }
    /** Percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setRotationAngle(float degrees) { rotationAngle = degrees; }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[]{left, top, right, bottom};
    }

    /** Null or an empty array clears the selection; else the first highlight's entry is pushed out. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? -1 : (int) highs[0].getX();
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float sum(List<PieEntry> entries) {
        float sum = 0;
        for (PieEntry entry : entries)
            sum += entry.getY();
        return sum;
    }

    /** Fits the pie inside the padding and extra offsets, leaving room for the selection shift. */
    private void layoutPie() {
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        centerX = (left + right) / 2;
        centerY = (top + bottom) / 2;
        radius = Math.max(0, Math.min(right - left, bottom - top) / 2 - dp(data.getDataSet().getSelectionShift()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, while the library's chart draws its no-data text
        // instead.
        if (data == null)
            return;
        layoutPie();
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float sum = sum(entries);
        float gap = radius > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0;
        float labelRadius = radius * (drawHole ? (1 + holeRadius / 100) / 2 : 0.7f);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getY() / sum * 360f;
            double middle = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            float shift = i == highlighted ? dp(set.getSelectionShift()) : 0;
            float x = centerX + cos * shift;
            float y = centerY + sin * shift;
            oval.set(x - radius, y - radius, x + radius, y + radius);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gap / 2, Math.max(0, sweep - gap), true, paint);

            float labelX = x + cos * labelRadius;
            float labelY = y + sin * labelRadius;
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(dp(data.getValueTextSize()));
            paint.setTypeface(data.getValueTypeface());
            paint.setTextAlign(Paint.Align.CENTER);
            float value = usePercentValues ? entry.getY() / sum * 100f : entry.getY();
            canvas.drawText(data.getValueFormatter().getFormattedValue(value), labelX, labelY, paint);

            Drawable icon = entry.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                int iconX = (int) (labelX + dp(set.getIconsOffset().x));
                int iconY = (int) (labelY + dp(set.getIconsOffset().y));
                int halfWidth = icon.getIntrinsicWidth() / 2;
                int halfHeight = icon.getIntrinsicHeight() / 2;
                icon.setBounds(iconX - halfWidth, iconY - halfHeight, iconX + halfWidth, iconY + halfHeight);
                icon.draw(canvas);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100, paint);
        }
    }

    /** A tap on a slice selects it; a tap beside the slices clears the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Here, any gesture that ends in ACTION_UP counts as a tap, even after a drag or a long
        // press; the library selects only on a single tap found by its gesture detector.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightPerTap && data != null) {
            layoutPie();
            float dx = event.getX() - centerX;
            float dy = event.getY() - centerY;
            List<PieEntry> entries = data.getDataSet().getEntries();
            int index = -1;
            if (Math.hypot(dx, dy) <= radius) {
                float tapAngle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360 + 720) % 360;
                float sum = sum(entries);
                float end = 0;
                for (int i = 0; i < entries.size() && index < 0; i++) {
                    end += entries.get(i).getY() / sum * 360f;
                    if (tapAngle < end)
                        index = i;
                }
            }
            if (index < 0) {
                highlightValues(null);
                if (listener != null)
                    listener.onNothingSelected();
            } else {
                // A tap on the slice that is already selected selects it again here and calls
                // onValueSelected, while the library clears the selection and calls
                // onNothingSelected.
                Highlight highlight = new Highlight(index, 0);
                highlightValues(new Highlight[]{highlight});
                if (listener != null)
                    listener.onValueSelected(entries.get(index), highlight);
            }
        }
        return true;
    }
}
