/*
 * Request body for adding a comment to a shared item. The constructor takes the comment text first
 * and the share ID second, and always sets userId to an empty string.
 */
package com.renvevel.aiproforcloud.requestobject;

public class PiazzaCommentAddRequest {
	String shareId;
	String userId;
	String commentContent;
	
	public String getCommentContent() {
		return commentContent;
	}

	public String getShareId() {
		return shareId;
	}

	public String getUserId() {
		return userId;
	}

	public PiazzaCommentAddRequest(String comment, String shareid) {
		this.commentContent = comment;
		this.userId ="";
		this.shareId = shareid;
		
	}
	
}
