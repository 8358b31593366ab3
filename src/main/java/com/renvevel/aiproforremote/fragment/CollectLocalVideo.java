/*
 * Shows local .MP4 and .MOV files, passed through CollectUtils.getCollectData, in a
 * pull-to-refresh list inside the Collect activity. It reloads them when an in-app broadcast with
 * the video action arrives. onCreateView builds the list and adapter. onResume registers the
 * receiver and onPause unregisters it, so broadcasts are handled only while the fragment is
 * resumed. The receiver refills the list given to the adapter and notifies it, and MyHandler
 * handles the refresh-failure message 1.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.activity.Collect;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.widget.CollectAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectLocalVideo extends Fragment {

    public PullToRefreshListView myPullRefreshListView;
    private MyHandler myHandler;
	
    public List<Map<String, Object>> list;
    public CollectAdapter adapter;
    RelativeLayout myRelativeLayout;    
    private boolean flag=false;
    private int showCollect=0;
    boolean isfirst;
	public  boolean hasChangeMargin=false;
	/**
	 * On each broadcast, if flag marks a refresh in progress, any pending message 1 is removed so
	 * the failure toast does not follow, and the pull animation ends. Then, when showCollect is 1,
	 * the rows are rebuilt from FileList's video list.
	 */
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("yzy", "----------PreviewVideo---BroadcastReceiver event--------intent.getaction="+intent.getAction());
			if(flag){
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag=false;
			}
			if(showCollect==1){
				List<Map<String, Object>> data=CollectUtils.getCollectData(getActivity(), FileList.getInstance().getVideoList());
				// Clearing and refilling keeps the same list object that was passed to the
				// adapter's constructor, instead of assigning a new one to the field, before
				// notifyDataSetChanged redraws.
				list.clear();
				list.addAll(data);
				}
			adapter.notifyDataSetChanged();
		}
	};
    
    public void onResume(){
    	// Registered on every resume and removed on every pause, so each registration is matched
    	// by one unregister. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
    	IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvevel.aiproforremot.fragment.video");
		ContextCompat.registerReceiver(this.getActivity(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		super.onResume();
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.local_collect_fragment, container,false);
        myRelativeLayout=((Collect)this.getActivity()).myRelativeLayout;
        myPullRefreshListView=(PullToRefreshListView) view.findViewById(R.id.pull_refresh_video_list);
        list = new ArrayList<Map<String, Object>>(){};
        FileUtils filelist = FileUtils.getInstance();
        filelist.getLocalFile(list, ".MP4");
        // Both suffixes add to the same list before it is processed, so videos of either type
        // share one adapter. The adapter gets the mode value 0, where the picture fragment passes
        // 1.
        filelist.getLocalFile(list, ".MOV");
        this.list=CollectUtils.getCollectData(getActivity(), list);
        // showCollect is 0 when the starting intent has no such extra; the receiver reloads data
        // only when it is 1.
        showCollect=getActivity().getIntent().getIntExtra("showCollect", 0);
        adapter=new CollectAdapter(getActivity(), list, 0,showCollect);
        myHandler=new MyHandler();
        
        myPullRefreshListView.setAdapter(adapter);
        myPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
        	@Override
        	public void onScrollStateChanged(AbsListView arg0, int arg1) {}
        	
        	
        	@Override
        	public void onScroll(AbsListView view, int firstVisibleItem,
        			int visibleItemCount, int totalItemCount) {
        		 if (!hasChangeMargin) { 
        			 // t equals c - 1 once the last row is visible, for example position 9 of 10
        			 // rows.
        			 int t=myPullRefreshListView.getRefreshableView().getLastVisiblePosition();
        			 int c=myPullRefreshListView.getRefreshableView().getCount();
                     if (t == c - 1)
     					if (myRelativeLayout.getVisibility() == View.GONE) {
     					} 					
                 }
        	}
        });
        
        return view;
    }
	
	public void onPause(){
		// Must stay paired with the registration in onResume, on the same activity context;
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onPause();
	}
	
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * A message with what 1 shows a short refresh-failure toast, ends the pull animation and
	 * clears flag. The receiver removes this message when a broadcast arrives first.
	 */
	class MyHandler extends Handler{
  		public void handleMessage(Message msg) {
  			  super.handleMessage(msg);
  			  switch (msg.what) {
  				case 1:
  				           Toast.makeText(Application.getInstance(), "刷新失败", Toast.LENGTH_SHORT).show();
  				           myPullRefreshListView.onRefreshComplete();
  				           flag=false;
  					break;
  				default:
  					break;
  			  }
  	       }
         }
}
