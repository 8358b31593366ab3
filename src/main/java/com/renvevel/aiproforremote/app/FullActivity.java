package com.renvevel.aiproforremote.app;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * VideoBaseActivity shown full screen: the status bar is hidden before the layout is set.
 */
public abstract class FullActivity extends VideoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}
