/*
 * Shows locally stored .JPG files, passed through CollectUtils.getCollectData, in a
 * pull-to-refresh list inside the Collect activity. onCreateView gathers the files and builds the
 * CollectAdapter over them. onResume redraws the rows from that shared list. MyHandler finishes a
 * pull refresh and reports failure when it receives message 1.
 */
package com.renvevel.aiproforremote.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvevel.aiproforremote.activity.Collect;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.widget.CollectAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectLocalPicture extends Fragment {
	
	public PullToRefreshListView myPullRefreshListView;
    private MyHandler myHandler;
    
    public List<Map<String, Object>> list;
    public CollectAdapter adapter;
    RelativeLayout myRelativeLayout;   
    private boolean flag=false;
    private int showCollect=0;
    public  boolean hasChangeMargin=false;
    
    /**
     * onCreateView runs before onResume in the fragment lifecycle, so adapter is already set here;
     * each return to the foreground redraws the rows from their current data.
     */
    public void onResume(){
    	adapter.notifyDataSetChanged();
    	super.onResume();
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.picture_title_list, container,false);
        // The cast requires the host to be Collect; any other activity throws ClassCastException
        // here.
        myRelativeLayout=((Collect)this.getActivity()).myRelativeLayout;
        
        myPullRefreshListView=(PullToRefreshListView) view.findViewById(R.id.pull_refresh_picture_list);
        
        list = new ArrayList<Map<String, Object>>(){};
        FileUtils filelist = FileUtils.getInstance();
        // Only the .JPG suffix is requested here, while the video fragment asks for .MP4 and .MOV.
        filelist.getLocalFile(list, ".JPG");
        // list is replaced by the returned collection before the adapter is built, so the adapter
        // receives the processed list rather than the raw file list.
        list=CollectUtils.getCollectData(getActivity(), list);
        // showCollect is 0 when the starting intent has no such extra. It goes to the adapter
        // together with the mode value 1.
        showCollect=getActivity().getIntent().getIntExtra("showCollect", 0);
        adapter = new CollectAdapter(getActivity(), list,1,showCollect);
        myHandler=new MyHandler();
        
        myPullRefreshListView.setRefreshing(false);
        myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      		@Override
      		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
      		}
      	});
        
        myPullRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
        	@Override
        	public void onScrollStateChanged(AbsListView arg0, int arg1) {}
        	
        	@Override
        	public void onScroll(AbsListView view, int firstVisibleItem,
        			int visibleItemCount, int totalItemCount) {
        		 if (!hasChangeMargin) { 
        			 // t equals c - 1 once the last row is on screen: with 20 rows, position 19
        			 // visible gives t = 19 = c - 1.
        			 int t=myPullRefreshListView.getRefreshableView().getLastVisiblePosition();
        			 int c=myPullRefreshListView.getRefreshableView().getCount();
                     if (t == c - 1)
     					if (myRelativeLayout.getVisibility() == View.GONE) {
     					} 					
                 }
        	}
        });
        
        myPullRefreshListView.setAdapter(adapter);
		BaseApplication.Logd("yzy", " PreviewPicture is create");
        return view;
    }
    
    public void onDestroy(){
    	super.onDestroy();
    }
    
    /**
     * Built in onCreateView with the no-argument Handler constructor, so it runs on the main
     * thread that created it. A message with what 1 shows a short refresh-failure toast through
     * the application context, ends the pull animation and clears flag. Other values are ignored.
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
