/*
 * Styles an MPAndroidChart line chart once, when the manager is built, and then rebuilds it from a
 * list of price points on each showCombinedChart call. Each call sets up a tap marker, x-axis
 * labels, a filled line and horizontal guide lines at the highest, middle and lowest price on the
 * left axis. The list passed in is shared by reference with the x-axis formatter and the marker.
 * Both resolve a chart x value by using it as an index into that list, so the list order must
 * match the entry order built in getLineData.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ProductDetailedKLineModel;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LineChartManager {

    private final LineChart mLineChart;
    private final YAxis leftAxis;
    private final YAxis rightAxis;
    private final XAxis xAxis;
    /**
     * These limit lines are rebuilt by setLimitLine on every data load; when all prices are equal,
     * only leftCommon is created and added.
     */
    LimitLine leftMax;
    LimitLine leftCommon;
    LimitLine leftMin;
    LimitLine rightMin;
    LimitLine rightMax;
    LimitLine rightCommon;
    /**
     * Reused buffer of the latest prices, cleared at the start of each setLimitLine so max and min
     * reflect only the current list.
     */
    private final List<Float> mPriceList = new ArrayList<>();
    private final Context mContext;

    /**
     * Axis references are taken once, and initChart runs immediately, so the chart is styled
     * before any data is shown.
     */
    public LineChartManager(Context context, LineChart lineChart) {
        mContext = context;
        mLineChart = lineChart;
        leftAxis = mLineChart.getAxisLeft();
        rightAxis = mLineChart.getAxisRight();
        xAxis = mLineChart.getXAxis();
        initChart();
    }

    public void initChart() {
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setNoDataText("暂无数据");
        mLineChart.setNoDataTextColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.secondaryLabelColor)));
        mLineChart.setBackgroundColor(Color.TRANSPARENT);
        
        
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setDrawBorders(false); //是否在折线图上添加边框
        
        

        
        // The left axis keeps no labels, line or grid, so it only scales the data and carries the
        // limit lines whose labels show the prices.
        rightAxis.setEnabled(false);
        
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        
        
        mLineChart.getDescription().setEnabled(false);
        mLineChart.getLegend().setEnabled(false);

        mLineChart.setTouchEnabled(true);
        mLineChart.setDragEnabled(true);
    }

    //初始化折线图标记
    private void initMarkView(List<ProductDetailedKLineModel.ListBean> mList, String location) {
        // The marker gets the same list and location as the chart, and it looks up rows by the
        // entry's x index.
        MyMarkView myMarkView = new MyMarkView(mContext, mList, location);
        myMarkView.setChartView(mLineChart);
        mLineChart.setMarker(myMarkView);
    }

    //初始化横坐标
    private void setXAxis(List<ProductDetailedKLineModel.ListBean> mList, Integer mTimeType) {

        if (xAxis == null) {
            return;
        }
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true); //设置避免第一个和最后一个值裁剪
        xAxis.setTextColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.flat_color)));
        xAxis.setDrawAxisLine(false);
        // Time type 2 gets a smaller label font (8f) than types 1 and 3 (10f); any other value
        // keeps the size from the previous call.
        switch (mTimeType) {
            case 1:
                xAxis.setTextSize(10f);
                break;
            case 2:
                xAxis.setTextSize(8f);
                break;
            case 3:
                xAxis.setTextSize(10f);
                break;
            default:
                break;
        }

        ValueFormatter formatter = new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                if (mList.size() == 0) {
                    return "";
                }

                // The axis value is truncated to a row index, so 2.6 becomes row 2, and
                // out-of-range values give a blank label; granularity 1 keeps labels on whole
                // indexes.
                int index = (int) value;

                if (index >= mList.size() || index < 0)
                    return "";
                return mList.get(index).getTimeStr();
            }
        };
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(formatter);
    }

    //获取折线图数据
    private LineData getLineData(List<ProductDetailedKLineModel.ListBean> mList) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            // X is the row position, not a time value, which is why both labels and the marker
            // translate it back through the list.
            Entry entry = new Entry(i, mList.get(i).getCurrentMarketPrice().floatValue());
            entries.add(entry);
        }
        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.brand_color)));
        lineDataSet.setLineWidth(2.0f);
        lineDataSet.setCircleColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.brand_color)));
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(true);
        // Vertical gradient fill under the line, going from the first color at the top to the
        // second at the bottom.
        lineDataSet.setFillDrawable(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        Color.parseColor("#662A63F6"), // 起始颜色
                        Color.parseColor("#002A63F6") 
                }));
        return new LineData(lineDataSet);
    }

    private void setLimitLine(List<ProductDetailedKLineModel.ListBean> mList) {

        mPriceList.clear();
        //获取最大值，平均值，最小值
        for (ProductDetailedKLineModel.ListBean mBean : mList) {
            mPriceList.add(mBean.getCurrentMarketPrice());
        }

        // Old lines are removed before the empty check, so an empty list leaves the axis with no
        // stale lines.
        leftAxis.removeAllLimitLines();

        if (mPriceList.size() == 0) {
            return;
        }


        float max = Collections.max(mPriceList);
        float min = Collections.min(mPriceList);
        // The middle line is the midpoint of the range, not the average: for prices 80, 90 and 120
        // it sits at 100.
        float common = (max + min) / 2;

        // With one price or identical prices only a single line is drawn. Its label is the raw
        // float text, for example "100.0", whereas the other branch truncates labels with an int
        // cast, so 99.7 shows as "99".
        if (mPriceList.size() == 1 || min == max) {
            //呈一条直线，只显示平均值价格和平均值限制性
            leftCommon = new LimitLine(mPriceList.get(0), mPriceList.get(0) + "");
            leftCommon.setLabelPosition((LimitLine.LimitLabelPosition.LEFT_TOP));

            leftCommon.setLineWidth(0.5f);
            leftCommon.setLineColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.component_stroke)));
            leftCommon.setTextSize(12f);
            leftCommon.setTextColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.secondaryLabelColor)));

            leftAxis.addLimitLine(leftCommon);

        } else {
            //显示最大值，平均值，最小值

            leftMax = new LimitLine(max, (int) max + "");
            leftMax.setLabelPosition((LimitLine.LimitLabelPosition.LEFT_TOP));

            leftMax.setLineWidth(0.5f);
            leftMax.setLineColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.component_stroke)));
            leftMax.setTextSize(12f);
            leftMax.setTextColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.secondaryLabelColor)));
            leftCommon = new LimitLine(common, (int) common + "");
            leftCommon.setLabelPosition((LimitLine.LimitLabelPosition.LEFT_TOP));
            leftCommon.setLineWidth(0.5f);
            leftCommon.setLineColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.component_stroke)));
            leftCommon.setTextSize(12f);
            leftCommon.setTextColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.secondaryLabelColor)));
            leftMin = new LimitLine(min, (int) min + "");
            leftMin.setLabelPosition((LimitLine.LimitLabelPosition.LEFT_TOP));
            leftMin.setLineWidth(0.5f);
            leftMin.setLineColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.component_stroke)));
            leftMin.setTextSize(12f);
            leftMin.setTextColor(mContext.getResources().getColor(Tools.getColorResId(mContext, R.color.secondaryLabelColor)));

            leftAxis.addLimitLine(leftMax);
            leftAxis.addLimitLine(leftCommon);
            leftAxis.addLimitLine(leftMin);

        }
    }

    public void showCombinedChart(List<ProductDetailedKLineModel.ListBean> mList, String location, Integer mTimeType) {
        if (mLineChart == null) {
            return;
        }
        // The old data is cleared first. The marker and x axis are still reconfigured for an empty
        // list, which then ends with null data so the no-data text shows.
        mLineChart.clear();

        mLineChart.setVisibility(View.VISIBLE);
        initMarkView(mList, location);
        //初始化横坐标
        setXAxis(mList, mTimeType);

        if (Tools.isEmptyList(mList)) {
            mLineChart.setData(null);
            return;
        }

        mLineChart.setData(getLineData(mList));

        // Limit lines are added after the data is set; the 170 ms x animation and invalidate then
        // redraw the chart with both.
        setLimitLine(mList);
        mLineChart.animateX(170);

        mLineChart.invalidate();
    }

}
