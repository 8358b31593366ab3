/*
 * Driving-record screen with summary labels and a speed line chart. initWidget appends start time,
 * duration, distance and speeds to their labels when a record is present, then registers the top
 * bar. initOther configures the chart first and then builds its data from the record's GPS
 * samples: one entry per sample, plotting speed against sample position, with x labels counting
 * minutes from the first sample. With no record or no samples, initData shows a no-data toast and
 * finishes the activity. The chart gesture and selection callbacks are empty, and the back button
 * finishes the screen.
 */
package com.renvevel.aiproforremote.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.TimeTag;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.Collections;

public class ChartDisplayAct extends BaseActivity implements
		OnChartGestureListener, OnChartValueSelectedListener,TopFunctionBarInterface {

	TopFunctionBar topFunctionBar;
	/**
	 * Assigned in findWidget, then assigned again in initChart, which looks up the same view id
	 * before configuring it.
	 */
	private LineChart mChart;
	TextView tv_Name;
	TextView tv_DrivingTime;
	TextView tv_Distance;
	TextView tv_MaxSpeed;
	TextView tv_AverageSpeed;
	
	@Override
	public void findWidget() {
		
		// The bar is bound here, but its listener is registered only at the end of initWidget.
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_codescan_topfunctionbar);

		mChart = (LineChart) findViewById(R.id.act_chart_display_linechart);
		tv_Name = (TextView)findViewById(R.id.act_chart_display_name);
		tv_DrivingTime = (TextView)findViewById(R.id.act_chart_display_drivingtime);
		tv_Distance = (TextView)findViewById(R.id.act_chart_display_distance);
		tv_MaxSpeed = (TextView)findViewById(R.id.act_chart_display_maxspeed);
		tv_AverageSpeed = (TextView)findViewById(R.id.act_chart_display_averagespeed);
	}

	@Override
	public void initWidget() {
		DrivingRecordInfo drivingRecordInfo = null;
		if (drivingRecordInfo != null) {
			// Each label keeps its layout text as a prefix, and the value is appended after it.
			tv_Name.setText(tv_Name.getText()
					+ TimeTag.dateFomart(drivingRecordInfo
							.getDeviceDrivingRecord().getStartTime(),
							"dd-MM-yyyy HH:mm:ss"));
			// Duration is end time minus start time, passed to TimeTag.timeFormat.
			tv_DrivingTime
					.setText(tv_DrivingTime.getText()
							+ TimeTag.timeFormat(drivingRecordInfo
									.getDeviceDrivingRecord().getEndTime()
									- drivingRecordInfo
											.getDeviceDrivingRecord()
											.getStartTime()));
			// Mileage is divided by 1000.0 before formatting (12345 becomes 12.345), and the
			// distance unit string is appended.
			tv_Distance.setText(
					tv_Distance.getText()
					+ UtilAssist.DoubleFormat(drivingRecordInfo
							.getDeviceDrivingRecord().getMileage()/1000.0)+Application.getAppString(R.string.distance_unit));
			tv_MaxSpeed.setText(
					tv_MaxSpeed.getText()
					+ UtilAssist.DoubleFormat(drivingRecordInfo
							.getDeviceDrivingRecord().getMaxSpeed())+Application.getAppString(R.string.speed_unit));
			tv_AverageSpeed.setText(
					tv_AverageSpeed.getText()
					+ UtilAssist.DoubleFormat(drivingRecordInfo
							.getDeviceDrivingRecord().getAverageSpeed())+Application.getAppString(R.string.speed_unit));
			
			Logd("150326 -- time = "+(drivingRecordInfo
							.getDeviceDrivingRecord().getEndTime()
							- drivingRecordInfo
									.getDeviceDrivingRecord()
									.getStartTime()));
		}
		
		topFunctionBar.setResponse(this);
	}

	@Override
	protected void initOther() {
		// The chart is configured before initData calls setData. If initData finishes the
		// activity, super.initOther still runs afterwards.
		initChart();
		initData();
		super.initOther();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onChartLongPressed(MotionEvent me) {

	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {

	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {

	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {

	}

	/**
	 * Routes gestures and value selection to this activity's empty callbacks. It enables touch,
	 * drag, scaling on both axes and pinch zoom, runs a 1000 ms x animation, and keeps x labels at
	 * the bottom without clipping the first or last label.
	 */
	public void initChart() {
		mChart = (LineChart) findViewById(R.id.act_chart_display_linechart);
		mChart.setOnChartGestureListener(this);
		mChart.setOnChartValueSelectedListener(this);
		mChart.setNoDataTextDescription("You need to provide data for the chart.");
		// enable value highlighting
		mChart.setHighlightEnabled(true);
		// enable touch gestures
		mChart.setTouchEnabled(true);
		// enable scaling and dragging
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);

		mChart.setScaleXEnabled(true);
		mChart.setScaleYEnabled(true);

		mChart.setPinchZoom(true);
		mChart.setHighlightIndicatorEnabled(false);
		mChart.animateX(1000);
		XAxis xl = mChart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setAvoidFirstLastClipping(true);

	}

	public void initData() {
		// Divisor that turns millisecond differences into seconds.
		final int SECONDTOMILLISECOND = 1000;
		DrivingRecordInfo drivingRecordInfo = null;
		ArrayList<DeviceGPSData> deviceGPSDataList = null;

		Logd("150325 -- initData -- deviceGPSDataList.size() = "
				+ (deviceGPSDataList == null ? 0 : deviceGPSDataList.size()));
		// With no record the check stops at the null test, so the list is not sized. The return
		// after finish() keeps the rest of the method from running.
		if (drivingRecordInfo == null || deviceGPSDataList.size() == 0) {
			Application.showToast(R.string.speed_not_data);
			finish();
			return;
		}

		// Sorted with DeviceGPSData's natural ordering; firstTime below is read from index 0 of
		// the sorted list.
		Collections.sort(deviceGPSDataList);

		// Record length in seconds; for example, a 600000 ms span gives 600.
		int count = (int) (drivingRecordInfo.getDeviceDrivingRecord().getEndTime() - drivingRecordInfo
				.getDeviceDrivingRecord().getStartTime())
				/ SECONDTOMILLISECOND;
		int maxSpeed = (int) drivingRecordInfo.getDeviceDrivingRecord()
				.getMaxSpeed();
		int range = 0;

		// Rounds the max speed up to the next multiple of 10, then adds 10 of headroom: 73 gives
		// 10 - 3 + 73 + 10 = 90, and 70 gives 80.
		if (maxSpeed % 10 == 0) {
			range = maxSpeed + 10;
		} else {
			range = 10 - maxSpeed % 10 + maxSpeed + 10;
		}

		Log.d("Chart", "150325 -- count = " + count + " maxSpeed = " + maxSpeed +" range = "+range);

		ArrayList<String> xVals = new ArrayList<String>();

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		int size = deviceGPSDataList.size();
		long firstTime = deviceGPSDataList.get(0).getTime();
		deviceGPSDataList.get(size - 1).getTime().longValue();
		
		int counterXVal = 0;
		// Builds one y entry per sample: the y value is the speed and the x position is the loop
		// index i, not the sample's time.
		for (int i = 0; i < size; i++) {
			DeviceGPSData deviceGPSData = deviceGPSDataList.get(i);
			DeviceGPSData nextDeviceGPSData = null;
			if (i != size - 1) {
				nextDeviceGPSData = deviceGPSDataList.get(i + 1);
			}
			
			float val = deviceGPSData.getSpeed();
			// Seconds since the record start; a sample 90500 ms after the start gives 90.
			int index = (int) (deviceGPSData.getTime() - drivingRecordInfo.getDeviceDrivingRecord().getStartTime())/SECONDTOMILLISECOND;
			
			Log.d("Chart", "150325 -- yVals val = "
					+ deviceGPSData.getSpeed()+" val = "+val+" index = "+index);
			yVals.add(new Entry(val, i));
			
			// x label: minute since the first sample, counted from 1; the last point keeps the previous label
			if(nextDeviceGPSData != null){
				// A sample 150000 ms after the first gives 150000 / 60000 = 2 under long division,
				// so its label is 3.
				counterXVal = (int) Math.floor((deviceGPSData.getTime() - firstTime) / 60000L) + 1;
			}

			// xVals and yVals grow in step, so label i belongs to entry i.
			xVals.add(String.valueOf(counterXVal));
			
			if(i == size-1){
				Logd("lasttime :"+deviceGPSDataList.get(i).getTime());
			}
			
		}

		// A single data set, drawn as a smoothed cubic line at intensity 0.2 in blue with small
		// blue circles.
		LineDataSet set1 = new LineDataSet(yVals, "行驶曲线图");
		set1.setDrawCubic(true);
		set1.setCubicIntensity(0.2f);
		set1.setColor(Color.BLUE);
		set1.setCircleColor(Color.BLUE);
		set1.setLineWidth(1f);
		set1.setCircleSize(1f);
		set1.setValueTextSize(9f);
		set1.setFillAlpha(65);
		set1.setFillColor(Color.BLUE);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);

		// set data
		mChart.setData(data);
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void onClickMore(boolean bState) {
		
	}

	@Override
	public void onClickBack() {
		// Back closes the screen without other cleanup here.
		finish();
		
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

	@Override
	public void onClickChooseBtn() {
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_chart_display;
	}
}
