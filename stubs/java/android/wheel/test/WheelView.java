/*
 * Stand-in for the wheel picker library's WheelView (not served here): shows the visible items
 * round the current one, the current one in the middle between two lines. Dragging up or down
 * turns it an item at a time (scrolling listeners hear the start and the end), every change of
 * the current item goes to the changing listeners, and a tap on an item to the clicking
 * listeners.
 */
package android.wheel.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.wheel.test.adapter.WheelViewAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    private final Paint linePaint = new Paint();

    private final GestureDetector gestureDetector;

    private WheelViewAdapter adapter;

    private int visibleItems = 5;

    private int currentItem;

    private boolean scrolling;

    private float scrollOffset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(Color.GRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Only a drag turns this wheel, one item for each row height of travel, with no fling
            // and no settling animation. The wheel library's WheelView differs: it keeps turning
            // after a fling and then eases onto the nearest item.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getY());
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            showItems();
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /** One row per visible item, the current item in the middle; rows past either end stay blank. */
    private void showItems() {
        removeAllViews();
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            boolean inRange = i >= 0 && i < adapter.getItemsCount();
            View row = adapter.getItem(inRange ? i : 0, null, this);
            row.setVisibility(inRange ? VISIBLE : INVISIBLE);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private float rowHeight() {
        return getChildCount() == 0 ? 0 : (float) getHeight() / getChildCount();
    }

    private void scrollBy(float distance) {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
        float row = rowHeight();
        if (row <= 0) {
            return;
        }
        scrollOffset += distance;
        while (scrollOffset >= row) {
            scrollOffset -= row;
            setCurrentItem(currentItem + 1);
        }
        while (scrollOffset <= -row) {
            scrollOffset += row;
            setCurrentItem(currentItem - 1);
        }
    }

    private void tap(float y) {
        float row = rowHeight();
        if (row <= 0) {
            return;
        }
        int item = currentItem - visibleItems / 2 + (int) (y / row);
        if (item >= 0 && item < adapter.getItemsCount()) {
            for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                listener.onItemClicked(this, item);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            scrollOffset = 0;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float row = rowHeight();
        if (row > 0) {
            float top = row * (visibleItems / 2);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + row, getWidth(), top + row, linePaint);
        }
    }
}
