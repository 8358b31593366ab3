/*
 * Shows an inline comment box and posts its text for the stored shareId. showComment makes the
 * layout visible, clears and focuses the EditText, forces the soft keyboard up and installs a key
 * listener. On that listener, Back hides the box and keyboard, and Enter calls sendComment with
 * the same response handler. sendComment posts the text through AiproInternet.addComment, hides
 * the box and keyboard, and removes the listener, so each new comment needs another showComment
 * call.
 */
package com.renvevel.aiproforremote.function;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.loopj.android.http.TextHttpResponseHandler;

public class CommentUtils {
	LinearLayout ll_comment_add;
	EditText et_comment;
	String shareId;
	Activity mactivActivity;
	public CommentUtils(LinearLayout ll_comment_add,EditText et_comment,
			            String shareId,Activity mactivActivity){
		this.ll_comment_add = ll_comment_add;
		this.et_comment = et_comment;
		this.shareId=shareId;
		this.mactivActivity = mactivActivity;
	}
	
    public void Logd(String message) {
    	Application.Logd(getClass().getCanonicalName(), message);
	}
	public void showComment(final TextHttpResponseHandler response){
		Logd("is in addComment "+shareId);
	    ll_comment_add.setVisibility(View.VISIBLE);
	    et_comment.setText("");
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
		et_comment.requestFocus();
		et_comment.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode,
			        KeyEvent event) {
				BaseApplication.Logd("yzy","onKey press");
			    // The action is not checked, so this runs for both key down and key up. Enter's
			    // down event already sends and removes the listener, so its up event is not seen.
			    if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			    	ll_comment_add.setVisibility(View.GONE);
			        InputMethodManager imm = (InputMethodManager)
			        		mactivActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			            imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			    }
			    if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
			    	sendComment(response);
			    	return true;
			    }
			    // Back still returns false, so the event also goes on to the activity's own
			    // handling after the box is hidden.
			    return false;
			}
		});
	    this.shareId = shareId;
		InputMethodManager imm = (InputMethodManager) 
				mactivActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
	}
	
	public void sendComment(final TextHttpResponseHandler response){
        // Empty text leaves the box, the keyboard and the key listener as they are, so the user
        // can keep typing.
        if(et_comment.getText().toString().equals(""))
        	return;
        else{
        	AiproInternet.addComment(et_comment.getText().toString(),shareId,response);
        	ll_comment_add.setVisibility(View.GONE);
        	InputMethodManager imm = (InputMethodManager) 
	                mactivActivity.getSystemService(Context.INPUT_METHOD_SERVICE);			            
	        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			et_comment.setOnKeyListener(null);
        }
        	
	}
	
}
