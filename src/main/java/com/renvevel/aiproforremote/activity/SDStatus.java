/*
 * Reads the total and free space of the SD card in the device at Application.DVR_IP over HTTP and
 * shows them as a two-slice pie chart with a total-space caption. On setup, if the app-wide status
 * says recording, the record command is sent and the status set to "Standby" before the queries
 * start. getStatus asks for total space and, only after that reply parses, for free space. Each
 * reply is cut after its first '=' and stripped of 'G' before being parsed into the total and
 * freeDVR fields. Once both are known, the caption is set and getPieDataByDvr builds the used/free
 * data that showChart renders; a failed request or unparsable reply ends the chain with only a log
 * entry.
 */
package com.renvevel.aiproforremote.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

public class SDStatus extends BaseActivity implements TopFunctionBarInterface {
	TopFunctionBar TopFunctionBar;

	private PieChart mChart;
	TextView tv_totalSpace;

	long free;
	/**
	 * Total space in the reply's unit with the "G" suffix stripped, set by the first query.
	 */
	float total;
	/**
	 * Free space in the same unit, set by the second query, which only starts once total has been
	 * set.
	 */
	float freeDVR;

	String Unit = "GB";
	/**
	 * Bytes per GB (1024 × 1024 × 1024), used by getPieData to turn byte totals into GB labels.
	 */
	long divider = 1073741824;
	PieData mPieData = null;
	/**
	 * Two fixed decimals for the caption and labels: 29.7 becomes "29.70".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChart = (PieChart) findViewById(R.id.spread_pie_chart);

		TopFunctionBar = (TopFunctionBar) findViewById(R.id.act_sdStatus_topfunctionbar);
		TopFunctionBar.setResponse(this);

		tv_totalSpace = (TextView) findViewById(R.id.tv_totalSpace);

	}

	/**
	 * Sends the record command while the status reads "Recording", then blocks the calling thread
	 * for 1.5 s; unlike initOther, it leaves Application.mRecordStatus unchanged.
	 */
	private void setStandby() {
		if (Application.mRecordStatus.equals("Recording")) {
			URL url;
			if ((url = CameraCommand.commandCameraRecordUrl()) != null) {
				new CameraCommand.SendRequest(false).execute(url);
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initOther() {
		// While recording, the record command stops it first; the space queries run in any state.
		if (Application.mRecordStatus.equals("Recording")) {
			URL url;
			if ((url = CameraCommand.commandCameraRecordUrl()) != null) {
				new CameraCommand.SendRequest(false).execute(url);
				// The status changes as soon as the request is queued, without waiting for the
				// device's reply.
				Application.mRecordStatus = "Standby";
			}
		}
		// The queries start before super.initOther runs.
		getStatus();
		super.initOther();
	}

	private void getStatus() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Each request gives up after 6000 ms and lands in onFailure, which only logs.
		client.setTimeout(6000);
		String picUrl = "http://" + Application.DVR_IP
				+ "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.SDTotalSpace";
		try {
			client.get(picUrl, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Logd("------- onFailure!----------" + responseString);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						final String responseString) {
					Logd("------- onSuccess!----------" + responseString);
					// Keeps the text after the first '=': a reply ending "=29.7G" yields "29.7G",
					// then 29.7 once the G is removed. With no '=', indexOf gives -1, so the whole
					// reply is parsed.
					final String value = responseString
							.substring(responseString.indexOf("=") + 1);

					try {
						total = Float.valueOf(value.replace("G", ""));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return;
					}
					// The second request is issued from inside the first one's success callback,
					// so freeDVR is never combined with an unset total.
					AsyncHttpClient client2 = new AsyncHttpClient();
					client2.setTimeout(6000);

					String picUrl2 = "http://"
							+ Application.DVR_IP
							+ "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.SDFreeSpace";
					try {
						client2.get(picUrl2, new TextHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								Logd("------- onFailure!----------");
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers,
									final String responseString2) {
								Logd("------- onSuccess!----------"
										+ responseString2);
								final String value2 = responseString2
										.substring(responseString2
												.indexOf("=") + 1);

								try {
									freeDVR = Float.valueOf(value2.replace("G", ""));
								} catch (NumberFormatException e) {
									e.printStackTrace();
									return;
								}
								// The caption only changes after both values parse, e.g.
								// "总容量：29.70GB".
								tv_totalSpace.setText("总容量："
										+ decimalFormat.format(total) + Unit);

								try {
									// Any exception while building or drawing the chart is caught
									// and logged, so the caption can update while the chart does
									// not.
									mPieData = getPieDataByDvr();
									showChart(mChart, mPieData);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_sdstatus;
	}

	/**
	 * Draws on the given chart: a hole of radius 60 inside a translucent ring of 64, no slice
	 * text, values shown as percentages, a starting rotation of 90 degrees, the legend centred in
	 * the hole, and a one-second animation on both axes.
	 */
	private void showChart(PieChart pieChart, PieData pieData) {
		pieChart.setHoleColorTransparent(false);
		pieChart.setHoleRadius(60f);

		pieChart.setTransparentCircleRadius(64f);

		pieChart.setDescription("");

		mChart.setDrawSliceText(false);
		pieChart.setDrawCenterText(true);

		pieChart.setRotationAngle(90);
		// 触摸旋转
		pieChart.setRotationEnabled(true);
		// display percentage values
		pieChart.setUsePercentValues(true);
		pieChart.setCenterText("");

		pieChart.setData(pieData);

		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.PIECHART_CENTER);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		pieChart.animateXY(1000, 1000);

	}

	private PieData getPieDataByDvr() throws Exception {
		//
		// get status for total and free space
		//
		ArrayList<String> xValues = new ArrayList<String>();

		ArrayList<Entry> yValues = new ArrayList<Entry>();

		float vUsed, vFree;
		// Used space is the total minus the free part: a total of 29.7 with 12.2 free gives 17.5
		// used. Entry index 0 is used space and index 1 is free, matching the label and colour
		// order below.
		vUsed = total - freeDVR;
		vFree = freeDVR;

		yValues.add(new Entry(vUsed, 0));
		yValues.add(new Entry(vFree, 1));

		xValues.add("已使用:" + decimalFormat.format(vUsed) + Unit);
		xValues.add("剩余:" + decimalFormat.format(vFree) + Unit);
		// create pie data set
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		// pie数据块 间隔
		pieDataSet.setSliceSpace(1f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// 添加颜色
		colors.add(Color.rgb(205, 205, 205));
		// Colours follow entry order: grey for used space, blue for free space.
		colors.add(Color.rgb(114, 188, 223));
		pieDataSet.setColors(colors);

		pieDataSet.setDrawValues(false);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// A selected slice moves out by 5 dp converted to pixels: at densityDpi 480 that is 5 × 3
		// = 15 px.
		float px = 5 * (metrics.densityDpi / 160f);
		pieDataSet.setSelectionShift(px);

		// create pie data
		PieData pieData = new PieData(xValues, pieDataSet);

		return pieData;
	}

	/**
	 * Builds a four-slice chart of the phone's own storage, with byte totals for .mp4 files under
	 * Aipro/emer/, .mp4 and .jpg files under Aipro/, and the free field as the last slice.
	 */
	private PieData getPieData() throws Exception {
		ArrayList<String> xValues = new ArrayList<String>();

		ArrayList<Entry> yValues = new ArrayList<Entry>();

		File DesDir = new File(FileUtils.getInstance().getSDPATH() + "Aipro/");
		File LapseDir = new File(FileUtils.getInstance().getSDPATH()
				+ "Aipro/emer/");

		// get each size of multiple type files: lapse, video, picture, gps
		float FileSize_Lapse = FileUtils.getInstance().getFileSizesTraverse(
				LapseDir, ".mp4"); // unit in bytes
		float FileSize_video = FileUtils.getInstance().getFileSizesTraverse(
				DesDir, ".mp4"); // unit in bytes
		float FileSize_picture = FileUtils.getInstance().getFileSizesTraverse(
				DesDir, ".jpg"); // unit in bytes
		float FileSize_gps = FileUtils.getInstance().getFileSizesTraverse(
				DesDir, ".gps"); // unit in bytes

		float vLapse, vVideo, vPicture, vFree;
		vLapse = FileSize_Lapse;
		vVideo = FileSize_video;
		vPicture = FileSize_picture;
		vFree = free;

		yValues.add(new Entry(vLapse, 0));
		yValues.add(new Entry(vVideo, 1));
		yValues.add(new Entry(vPicture, 2));
		yValues.add(new Entry(vFree, 3));

		// Labels divide bytes by divider, so 2147483648 bytes shows as "2.00GB"; the slice values
		// themselves stay in bytes.
		xValues.add("紧急录制:" + decimalFormat.format(vLapse / divider)
				+ Unit);
		xValues.add("视频:" + decimalFormat.format(vVideo / divider)
				+ Unit);
		xValues.add("照片:"
				+ decimalFormat.format(vPicture / divider) + Unit);
		xValues.add("剩余:" + decimalFormat.format(vFree / divider)
				+ Unit);
		// create pie data set
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		// pie数据块 间隔
		pieDataSet.setSliceSpace(1f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// 添加颜色
		colors.add(Color.rgb(205, 205, 205));
		colors.add(Color.rgb(114, 188, 223));
		colors.add(Color.rgb(255, 123, 124));
		colors.add(Color.rgb(205, 135, 200));
		pieDataSet.setColors(colors);

		pieDataSet.setDrawValues(false);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = 5 * (metrics.densityDpi / 160f);
		pieDataSet.setSelectionShift(px);

		// create pie data
		PieData pieData = new PieData(xValues, pieDataSet);

		return pieData;
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickChooseBtn() {

	}

	@Override
	public void onClickMore(boolean bState) {

	}

	@Override
	public void onClickFunctionBtn() {

	}

}
