package com.renvevel.aiproforremote.fragment;

import androidx.fragment.app.Fragment;

import com.renvevel.aiproforremote.widget.CollectAdapter;

/**
 * The favourite event videos' page. Collect makes it but pages only the video and picture
 * lists, so it is never shown; Collect's event-video branches read its adapter.
 */
public class PreviewEmergencyTitle extends Fragment {

    public CollectAdapter adapter;
}
