package com.renvevel.aiproforcloud.aiprohttpResponseHandler;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * Reply of the logout request; the caller says what to do with it.
 */
public abstract class LogoutResponseHandler extends TextHttpResponseHandler {
}
