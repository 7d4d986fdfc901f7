/*
 * Stand-in for android-wheel's WheelView (kankan.wheel.widget), which no registry serves: a vertical
 * picker that shows the visible items of its adapter around the current one (the current item in the
 * middle, the others dimmed). Dragging up or down turns it one item per row height; a tap on another
 * row turns it to that row. The scrolling listeners hear when a turn starts and when it ends.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final float DIMMED_ALPHA = 0.4f;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final int touchSlop;
    private float downY;
    private float lastY;
    private float dragged;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // the current item stays in the middle even when the rows are taller than the wheel
        setGravity(Gravity.CENTER_VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        setCurrentItem(currentItem);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuild();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item; a cyclic wheel wraps around, any other stops at its first or last item. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count > 0) {
            index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        rebuild();
    }

    private int itemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    /** Shows the rows from half the visible items above the current one to half below it. */
    private void rebuild() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            int index = cyclic ? ((i % count) + count) % count : i;
            boolean exists = index >= 0 && index < count;
            View row = viewAdapter.getItem(exists ? index : 0, this);
            if (!exists) {
                row.setVisibility(View.INVISIBLE);
            }
            row.setAlpha(i == currentItem ? 1f : DIMMED_ALPHA);
            addView(row);
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private void turnToRowAt(float y) {
        for (int k = 0; k < getChildCount(); k++) {
            View row = getChildAt(k);
            int target = currentItem - visibleItems / 2 + k;
            if (y >= row.getTop() && y < row.getBottom() && target != currentItem
                    && (cyclic || (target >= 0 && target < itemsCount()))) {
                notifyScrollingStarted();
                setCurrentItem(target);
                notifyScrollingFinished();
                return;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // moving the finger up brings the later items into the middle
                dragged += lastY - event.getY();
                lastY = event.getY();
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    notifyScrollingStarted();
                }
                if (scrolling && rowHeight > 0) {
                    int steps = (int) (dragged / rowHeight);
                    if (steps != 0) {
                        dragged -= steps * rowHeight;
                        setCurrentItem(currentItem + steps);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (scrolling) {
                    scrolling = false;
                    notifyScrollingFinished();
                } else {
                    turnToRowAt(event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    notifyScrollingFinished();
                }
                return true;
            default:
                return true;
        }
    }
}
