/*
 * Turns both outcomes of an async HTTP call into UTF-8 text. Success goes to the subclass's
 * registerObject, and failure goes to the one-argument onFailure, which by default only logs it.
 * Subclasses must supply registerObject.
 */
package com.renvevel.aiproforcloud.aiprohttpResponseHandler;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Hands the reply body of a register, check-code or find-password request on as text.
 */
public abstract class RegisterResponseHandler extends AsyncHttpResponseHandler {
	public final static String TAG = "RegisterResponseHandler";

	public abstract void registerObject(String body);

	public void onFailure(String body) {
		Log.d(TAG, "onFailure: " + body);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		registerObject(toText(responseBody));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(toText(responseBody));
	}

	static String toText(byte[] body) {
		// A missing body yields null rather than an exception, so both callbacks can receive null.
		if (body == null) {
			return null;
		}
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
