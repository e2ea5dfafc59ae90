/*
 * Shows one cube group's latest ratings as a percentage, a smiley and a pie chart, and refreshes
 * them every DATA_REFRESH_PERIOD milliseconds. onCreate reads the version, cube id and group name
 * from the launching intent, sets fonts and the chart, then starts a GetDataASyncTask behind a
 * progress dialog. Each task's callback stores the returned Cube and group total in mCube and
 * mCubeAmount, calls updateData and posts queryForDataUpdates, which runs another task with the
 * same handling. A new request is only posted after the previous one has answered, so fetches
 * chain one after another instead of overlapping. onDestroy removes the pending post.
 */
package com.wellenia.projects.thingseecube;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Registers itself as the chart's selection listener in setupChart, so slice taps arrive at
 * onValueSelected and onNothingSelected.
 */
public class CubeDataActivity extends Activity implements OnChartValueSelectedListener {

    // Components
    private PieChart mChart;

    // Context
    private Context mContext;

    // To refresh cube data in period
    private Handler mTimedUpdateHandler = new Handler();

    // Data for this cube
    private Cube mCube;

    // Amount of all cubes in the group
    private int mCubeAmount = 0;

    // Async task parameters from the intent
    private String mVersion;
    /**
     * Both this and mVersion are read once from the intent in onCreate and passed unchanged to the
     * first request and to every periodic one.
     */
    private String mCubeId;

    /**
     * Runnable method to update data in chart
     */
    private Runnable queryForDataUpdates = new Runnable() {
        // Posted through mTimedUpdateHandler, so it starts on the main thread, and the task's
        // callback runs in onPostExecute on the main thread too; mCube and mCubeAmount are
        // therefore only touched from the UI thread.
        @Override
        public void run() {
            new GetDataASyncTask(new GetDataASyncTask.GetDataASyncTaskResponse() {
                public void processFinished(Cube cube, int cubeAmount) {
                    // A null cube means the request failed, answered with a non-200 status or
                    // carried no d2 key; the toast then repeats on each failed poll while the last
                    // drawn chart stays on screen.
                    if (cube != null) {
                        mCube = cube;
                        // The group total comes from the reply's cubes field and is checked
                        // against the counts in updateData.
                        mCubeAmount = cubeAmount;
                        updateData();
                    }
                    else {
                        Toast.makeText(mContext, getString(R.string.no_data_for_this_cube), Toast.LENGTH_LONG).show();
                    }
                    // Stop polling once the activity is going away
                    if (!isFinishing() && !isDestroyed())
                        mTimedUpdateHandler.postDelayed(queryForDataUpdates, CommonConstants.DATA_REFRESH_PERIOD);
                }
            }, mVersion, mCubeId).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cube_data_layout);

        mContext = this;

        // Return the launching intent as result; finish() hands on the result set by then
        setResult(Activity.RESULT_OK, getIntent());

        // The dialog cannot be cancelled and is dismissed only in the first task's callback, so
        // the screen stays blocked until that first request answers or fails.
        final ProgressDialog progressFetchingInfo = new ProgressDialog(mContext);
        progressFetchingInfo.setTitle(getResources().getString(R.string.progress_fetching_info_title));
        progressFetchingInfo.setMessage(getResources().getString(R.string.progress_fetching_info_message_site_info));
        progressFetchingInfo.setCancelable(false);
        progressFetchingInfo.show();

        // MainActivity always sends all three extras, but groupName is null when the scanned code
        // had no fourth field.
        mVersion = getIntent().getStringExtra("version");
        mCubeId = getIntent().getStringExtra("cubeId");
        String groupName = getIntent().getStringExtra("groupName");

        // Semibold fonts
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Semibold.otf");
        ((TextView)findViewById(R.id.smiley_title)).setTypeface(tf);
        ((TextView)findViewById(R.id.smiley_percentage)).setTypeface(tf);
        ((TextView)findViewById(R.id.smiley_percentage_title1)).setTypeface(tf);
        ((TextView)findViewById(R.id.smiley_percentage_title2)).setTypeface(tf);

        TextView groupIdTitle = findViewById(R.id.group_id_title);
        groupIdTitle.setTypeface(tf);

        // Without a group name the raw group id is shown as the title.
        if (groupName != null)
            groupIdTitle.setText(groupName);
        else
            groupIdTitle.setText(mCubeId);

        // Regular fonts
        tf = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.otf");
        ((TextView)findViewById(R.id.header_logo)).setTypeface(tf);

        // Has to run before the first fetch, because updateData draws into mChart, which is only
        // assigned here.
        setupChart();

        // Start fetching data
        new GetDataASyncTask(new GetDataASyncTask.GetDataASyncTaskResponse() {
            // Differs from the periodic callback only by dismissing the progress dialog; both
            // start the same polling chain.
            public void processFinished(Cube cube, int cubeAmount) {
                progressFetchingInfo.dismiss();
                if (cube != null) {
                    mCube = cube;
                    mCubeAmount = cubeAmount;
                    updateData();
                }
                else {
                    Toast.makeText(mContext, getString(R.string.no_data_for_this_cube), Toast.LENGTH_LONG).show();
                }
                // Stop polling once the activity is going away
                if (!isFinishing() && !isDestroyed())
                    mTimedUpdateHandler.postDelayed(queryForDataUpdates, CommonConstants.DATA_REFRESH_PERIOD);
            }
        }, mVersion, mCubeId).execute();
    }

    @Override
    protected void onDestroy() {
        // Removes only a pending refresh. A request already in flight still calls back, and its
        // callback checks isFinishing() and isDestroyed() before rescheduling.
        mTimedUpdateHandler.removeCallbacks(queryForDataUpdates);

        super.onDestroy();
    }

    /**
     * Back button was clicked, go to previous activity on stack
     *
     * @param view component that was clicked
     */
    public void OnClickBack(View view) {
        onBackPressed();
    }

    /**
     * Info button was clicked, info activity is launched
     *
     * @param view component that was clicked
     */
    public void OnClickAppInfo(View view) {
        Intent intent = new Intent(this, ThingseeInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Sets up the pie once; each later update only swaps its PieData. With percent values on, each
     * slice is labelled with its share of the sum of all entries.
     */
    void setupChart() {

        mChart = findViewById(R.id.pie_chart);
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(15.f, 15.f, 15.f, 15.f);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.setHoleRadius(60f);
        mChart.setTransparentCircleRadius(51f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        mChart.setOnChartValueSelectedListener(this);

        final Legend legend = mChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(5f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        legend.setTextColor(this.getResources().getColor(R.color.side_menu_background));

        mChart.getLegend().setEnabled(false);
        // entry label styling
        mChart.setDrawEntryLabels(false);

    }

    /**
     * Tapping a slice only logs its value and indices; the chart draws the highlight itself, and
     * the next update clears it.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", index: " + h.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    /**
     * Redraws the percentage, the smiley and the pie from mCube. The whole update is skipped when
     * the counts don't add up to the group's cube total or no cube is active, and the previous
     * view stays.
     */
    private void updateData() {

        // Example: cubes 10, d1 2 and d2..d6 summing to 8 passes, since 10 equals 8 plus 2; a sum
        // of 9 would leave the old view. The zero check also prevents the divisions by
        // mActiveCount below, and a non-null Cube always holds five values, so indices 0 to 4
        // exist.
        if (mCubeAmount != (mCube.mActiveCount + mCube.mOffCount) || mCube.mActiveCount == 0)
            return;

        // Example: values 6, 2, 0, 0, 0 with 8 active give topValue 6 and 6/8*100 = 75, shown as
        // "75" after rounding to no decimals.
        float topValue = Collections.max(mCube.mValues);
        float smileyPercentage = (topValue/mCube.mActiveCount)*100.0f;
        String percentage = String.format("%.0f", smileyPercentage);
        ((TextView)findViewById(R.id.smiley_percentage)).setText(getResources().getString(R.string.smiley_percentage,percentage));

        final ImageView smiley = findViewById(R.id.smiley);

        // The max always equals one of the five values, so exactly one branch runs; on a tie the
        // earliest slot wins, so a tie between very good and bad shows the very good smiley.
        if (topValue == mCube.mValues.get(0)) {
            smiley.setImageDrawable(getResources().getDrawable(R.mipmap.thingsee_cube_assets_very_good));
        } else if (topValue == mCube.mValues.get(1)) {
            smiley.setImageDrawable(getResources().getDrawable(R.mipmap.thingsee_cube_assets_good));
        } else if (topValue == mCube.mValues.get(2)) {
            smiley.setImageDrawable(getResources().getDrawable(R.mipmap.thingsee_cube_assets_neutral));
        } else if (topValue == mCube.mValues.get(3)) {
            smiley.setImageDrawable(getResources().getDrawable(R.mipmap.thingsee_cube_assets_bad));
        } else if (topValue == mCube.mValues.get(4)) {
            smiley.setImageDrawable(getResources().getDrawable(R.mipmap.thingsee_cube_assets_very_bad));
        }

        // Zero slots are skipped so no empty slice or stray icon is drawn, and colors is filled in
        // step with entries so each slice keeps its slot's colour. Example: 6, 0, 2, 0, 0 of 8
        // give two slices, 75 and 25, coloured THINGSEE_COLORS[0] and [2].
        ArrayList<PieEntry> entries = new ArrayList<>();
        final ArrayList<Integer> colors = new ArrayList<>();
        if (mCube.mValues.get(0) > 0) {
            entries.add(new PieEntry((mCube.mValues.get(0)/mCube.mActiveCount)*100.0f, getDrawable(R.mipmap.thingsee_cube_assets_very_good_small)));
            colors.add(CommonConstants.THINGSEE_COLORS[0]);
        }
        if (mCube.mValues.get(1) > 0) {
            entries.add(new PieEntry((mCube.mValues.get(1)/mCube.mActiveCount)*100.0f, getDrawable(R.mipmap.thingsee_cube_assets_good_small)));
            colors.add(CommonConstants.THINGSEE_COLORS[1]);
        }
        if (mCube.mValues.get(2) > 0) {
            entries.add(new PieEntry((mCube.mValues.get(2)/mCube.mActiveCount)*100.0f, getDrawable(R.mipmap.thingsee_cube_assets_neutral_small)));
            colors.add(CommonConstants.THINGSEE_COLORS[2]);
        }
        if (mCube.mValues.get(3) > 0) {
            entries.add(new PieEntry((mCube.mValues.get(3)/mCube.mActiveCount)*100.0f, getDrawable(R.mipmap.thingsee_cube_assets_bad_small)));
            colors.add(CommonConstants.THINGSEE_COLORS[3]);
        }
        if (mCube.mValues.get(4) > 0) {
            entries.add(new PieEntry((mCube.mValues.get(4)/mCube.mActiveCount)*100.0f, getDrawable(R.mipmap.thingsee_cube_assets_very_bad_small)));
            colors.add(CommonConstants.THINGSEE_COLORS[4]);
        }

        PieDataSet dataSet = new PieDataSet(entries, " ");
        dataSet.setDrawIcons(true);
        dataSet.setSliceSpace(1f);
        dataSet.setIconsOffset(new MPPointF(0,50));
        dataSet.setSelectionShift(5f);

        dataSet.setColors(colors);

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/SourceSansPro-Black.otf");

        PieData data = new PieData(dataSet);
        // Adds a percent sign to each value label; since the entries already sum to 100, the
        // shares shown match the computed percentages.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(22f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);
        // Replaces the whole previous data set on every refresh, so slot colours and icons are
        // rebuilt from scratch each time.
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
    }
}
