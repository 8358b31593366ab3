/*
 * Screen for setting the camera clock, either from the date and time pickers or with the automatic
 * option. onCreate reads the screen density and narrows every inner NumberPicker column to 50dp
 * wide with 5dp side margins. It then makes each column's text field unfocusable, centred and size
 * 10. A click builds a time-setting URL through CameraCommand and sends it with an asynchronous
 * SendRequest task.
 */
package com.renvevel.aiproforremote.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tw.com.pelnovan.IPCamViewer.CameraCommand;

public class AdjustTime extends BaseActivity implements TopFunctionBarInterface{
	String TAG = "datepick";
	TimePicker timePicker1;
	DatePicker datePicker1;
	/**
	 * Screen density scale used to turn dp sizes into pixels. It stays 0 until onCreate reads it.
	 */
	float density;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logd("--AdjustTime onCreate----");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_adjust_time);
		
		TopFunctionBar topbar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		topbar.setResponse(this);
		
		timePicker1 = (TimePicker) findViewById(R.id.timePicker1);
		timePicker1.setIs24HourView(true);
		datePicker1 = (DatePicker) findViewById(R.id.datePicker1);
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        density  = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
        // The resize helpers multiply by density, so it must be set first; otherwise every column
        // would get zero width.
        resizePikcer(datePicker1);
        resizeTimerPicker(timePicker1);
        setNumberPickerTextSize(timePicker1);
        setNumberPickerTextSize(datePicker1);
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_adjust_time;
	}
	
   /**
    * Applies the same sizing as resizeNumberPicker to every column found in the time picker. At
    * density 2.0, for example, each column is (int)(50*2) = 100px wide with 10px margins on each
    * side.
    */
   private void resizeTimerPicker(TimePicker tp) {
	   List<NumberPicker> npList = findNumberPicker(tp);
	   for(NumberPicker np : npList){ 
		   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
				   (int)(50 * density),  ViewGroup.LayoutParams.WRAP_CONTENT); 
		   int marge = (int)(5 * density);
		   params.setMargins(marge, 0, marge, 0); 
		   np.setLayoutParams(params);
	   }
   }

	public void onClick(View v) {
		URL url ;
		
		switch(v.getId()){
		case R.id.bt_handset:
			// 年$月$日$时$分$
			int date[] = {datePicker1.getYear(),datePicker1.getMonth()+1,datePicker1.getDayOfMonth(),timePicker1.getCurrentHour(),timePicker1.getCurrentMinute()};
			String time = "";
			// Each value is followed by '$' without zero padding, so hour 9 and minute 5 end the
			// string with "9$5$".
			for(int t : date){
				String part = t+"$";
				time +=part;
			}
			url = CameraCommand.commandCameraTimeSettingsUrl(time);
			
			// If CameraCommand returns a null URL, no request is sent.
			if(url != null) new CameraCommand.SendRequest().execute(url);
			break;
		case R.id.rl_auto:
			// The no-argument overload takes no picker values, so this path ignores whatever the
			// pickers show.
			url = CameraCommand.commandCameraTimeSettingsUrl();
			if(url != null) new CameraCommand.SendRequest().execute(url);
			break;
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.aa, menu);
		return true;
	}
	
	 /**
	  * The first NumberPicker found goes to resizeYearNumberPicker and every later one to
	  * resizeNumberPicker. Both currently apply the same 50dp width and 5dp margins, so the split
	  * only matters if one of them is changed.
	  */
	 private void resizePikcer(FrameLayout tp) {
	        List<NumberPicker> npList = findNumberPicker(tp);
	        
	        int i = 0;
	        for(NumberPicker np : npList){ 
	           if(i==0){
	        	   resizeYearNumberPicker(np); 
	        	   i++;
	        	   }
	           else{
	        	   resizeNumberPicker(np);
	        	   i++;
	           }
	        }
	    }

	 
	   /**
	    * Searches direct children and nested LinearLayouts only. Pickers at this level are
	    * collected, but the first nested LinearLayout that holds any picker returns its list at
	    * once, which drops pickers already collected here and skips later siblings. A null group
	    * or no match gives an empty list, never null.
	    */
	   private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){ 
		   List<NumberPicker> npList = new ArrayList<NumberPicker>(); 
		   View child = null; 
		   if(null != viewGroup){ 
			   for(int i = 0; i < viewGroup.getChildCount(); i++){ 
				   child = viewGroup.getChildAt(i); 
				   if(child instanceof NumberPicker){
					   npList.add((NumberPicker)child); 
				    }
				   else if(child instanceof LinearLayout){ 
					   List<NumberPicker> result = findNumberPicker((ViewGroup)child); 
					   if(result.size() > 0){
						   return result; 
					   } 
				   }
			   }
		   } 
		   return npList; 
	   }
	   
	   private void resizeNumberPicker(NumberPicker np){ 
		   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
				   (int)(50 * density),  ViewGroup.LayoutParams.WRAP_CONTENT); 
		   params.setMargins((int)(5 * density), 0, (int)(5 * density), 0); 
		   np.setLayoutParams(params);
	   }
	   
	   private void resizeYearNumberPicker(NumberPicker np){ 
		   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
				   (int)(50 * density),  ViewGroup.LayoutParams.WRAP_CONTENT); 
		   params.setMargins((int)(5 * density), 0, (int)(5 * density), 0); 
		   np.setLayoutParams(params);
	   }
	   
	   /**
	    * Returns the first direct EditText child of the picker, or null if the picker is null or
	    * has no such child.
	    */
	   private EditText findEditText(NumberPicker np){
		   EditText npt = null;
		   if(np != null){
			   for(int i = 0; i<np.getChildCount();i++){
				   View child = np.getChildAt(i);
				   if( child instanceof EditText ){
					   npt = (EditText)child;
					   return npt;
				   }
			   }
		   }
		   return null;
	   }

	/**
	 * Requires each picker found to have a direct EditText child, because the returned field is
	 * used without a null check. setTextSize(10) is in scaled pixels, and turning focus off keeps
	 * the value from being typed into.
	 */
	private void setNumberPickerTextSize(ViewGroup viewGroup){
		   List<NumberPicker> npList = findNumberPicker(viewGroup);
		   if(npList != null)
		   for(NumberPicker np : npList){
			   EditText et = findEditText(np);
			   et.setFocusable(false);
			   et.setGravity(Gravity.CENTER);     //居中
			   et.setTextSize(10);
		   }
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

	/**
	 * Hands BaseActivity this activity as its instance.
	 */
	@Override
	public Object getClassInstance() {
		return this;
	}
	
}
