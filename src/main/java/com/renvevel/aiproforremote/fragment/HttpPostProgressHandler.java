package com.renvevel.aiproforremote.fragment;

/**
 * Receives upload progress. postStatusReport gets a running total of bytes written, not a delta.
 */
public interface HttpPostProgressHandler {

    /* sets the total size of the data being posted */
    void setPostDataSize(long size);

    /* reports the number of bytes written so far */
    void postStatusReport(long transferred);
}
