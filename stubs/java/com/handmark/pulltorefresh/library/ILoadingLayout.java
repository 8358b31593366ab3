/*
 * Stand-in for the handmark PullToRefresh library's ILoadingLayout (not served here): the
 * header shown while pulling and refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
