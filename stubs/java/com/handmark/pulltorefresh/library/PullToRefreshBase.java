/*
 * Stand-in for the handmark PullToRefresh library's PullToRefreshBase (not served here): a
 * vertical layout holding a header and the refreshable view. Pulling down, while the view is
 * at its top, by more than the threshold and letting go starts a refresh, as does
 * setRefreshing: the header says so and the listener is called; onRefreshComplete hides the
 * header again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Puts a text header above the view from createRefreshableView and drives it from touches: a
 * downward move past the touch slop while the view is ready is claimed, shows the pull or release
 * text, and starts a refresh if released past 60 dp. The refreshing flag blocks a second start
 * until onRefreshComplete. Unlike the library, whose header slides in with the finger, this header
 * only appears or hides.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float PULL_THRESHOLD_DP = 60;

    private final T refreshableView;

    private final LoadingLayout header;

    private OnRefreshListener<T> onRefreshListener;

    private boolean refreshing;

    private boolean pulling;

    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LoadingLayout(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    /** doScroll: whether to scroll the header into view; the header always shows. */
    public void setRefreshing(boolean doScroll) {
        startRefreshing();
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    private void startRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        header.show(LoadingLayout.REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private float pullThreshold() {
        return PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!refreshing && event.getY() - downY > slop && isReadyForPull()) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return false;
        }
        float distance = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                header.show(distance >= pullThreshold() ? LoadingLayout.RELEASE : LoadingLayout.PULL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (event.getAction() == MotionEvent.ACTION_UP && distance >= pullThreshold()) {
                    startRefreshing();
                } else {
                    header.setVisibility(GONE);
                }
                break;
        }
        return true;
    }

    private static class LoadingLayout extends TextView implements ILoadingLayout {

        static final String PULL = "Pull to refresh";

        static final String RELEASE = "Release to refresh";

        static final String REFRESHING = "Refreshing...";

        private String state = PULL;

        private CharSequence lastUpdated;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
        }

        void show(String newState) {
            state = newState;
            updateText();
            setVisibility(VISIBLE);
        }

        private void updateText() {
            setText(lastUpdated == null ? state : state + "\n" + lastUpdated);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated = label;
            updateText();
        }
    }
}
