package com.renvevel.aiproforremote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.widget.CollectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The favourite event videos (Aipro/emer/), listed like CollectLocalVideo with a CollectAdapter
 * of kind 2.
 */
public class PreviewEmergencyTitle extends Fragment {

    public PullToRefreshListView myPullRefreshListView;
    public List<Map<String, Object>> list;
    public CollectAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_collect_fragment, container, false);
        myPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_video_list);
        list = new ArrayList<Map<String, Object>>();
        for (String path : FileUtils.getInstance().getLocalUrgentVideo(new ArrayList<String>(), ".MP4")) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fileName", path);
            list.add(map);
        }
        list = CollectUtils.getCollectData(getActivity(), list);
        adapter = new CollectAdapter(getActivity(), list, 2, getActivity().getIntent().getIntExtra("showCollect", 0));
        myPullRefreshListView.setAdapter(adapter);
        return view;
    }
}
