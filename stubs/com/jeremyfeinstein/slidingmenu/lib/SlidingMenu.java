/*
 * Stand-in for SlidingMenu (jfeinstein10, com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves. A FrameLayout that holds the menu view behind the content view; opening the menu slides the
 * content aside so that the menu shows, leaving the behind offset of content visible. With sliding
 * enabled, a swipe from the left edge (the margin in TOUCHMODE_MARGIN) opens the menu, and a tap on
 * the visible strip of content closes it. Only the members that the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** attachToActivity: the menu slides the whole window, title and action bar included. */
    public static final int SLIDING_WINDOW = 0;
    /** attachToActivity: the menu slides only the activity's content view. */
    public static final int SLIDING_CONTENT = 1;
    /** The menu lies on the left of the content. */
    public static final int LEFT = 0;
    /** A swipe opens the menu only when it starts at the left edge of the content. */
    public static final int TOUCHMODE_MARGIN = 0;

    private static final int SLIDE_DURATION = 250;
    private static final int MARGIN_DP = 48;

    private final FrameLayout behind;
    private View content;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private boolean dragging;
    private float downX;
    private final int touchSlop;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.setTranslationX(menuShowing ? openTranslation() : 0);
    }

    /**
     * Moves the activity's window (SLIDING_WINDOW) or its content view (SLIDING_CONTENT) into this
     * menu as the content, and puts the menu in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("SlidingMenu is already attached");
        }
        ViewGroup parent;
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else if (slideStyle == SLIDING_CONTENT) {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        } else {
            throw new IllegalArgumentException("slideStyle must be SLIDING_WINDOW or SLIDING_CONTENT");
        }
        View above = parent.getChildAt(0);
        if (above != null) {
            parent.removeView(above);
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (above != null) {
            setContent(above);
        }
    }

    public void setMode(int mode) {
        if (mode != LEFT) {
            throw new IllegalArgumentException("only SlidingMenu.LEFT is supported");
        }
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidth(int pixels) {
        shadowWidth = pixels;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    /** The width of content that stays visible while the menu is open. */
    public void setBehindOffset(int pixels) {
        behindOffset = pixels;
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.rightMargin = pixels;
        behind.setLayoutParams(params);
        if (content != null && menuShowing) {
            content.setTranslationX(openTranslation());
        }
    }

    /** How much the menu is dimmed when it starts to slide in (0 none, 1 fully). */
    public void setFadeDegree(float degree) {
        if (degree < 0 || degree > 1) {
            throw new IllegalArgumentException("fade degree must be between 0 and 1");
        }
        fadeDegree = degree;
    }

    /** Turns the swipe that opens and closes the menu on or off; showMenu and the rest still work. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void showMenu() {
        slide(true);
    }

    public void showContent() {
        slide(false);
    }

    public void toggle() {
        slide(!menuShowing);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    private int openTranslation() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void slide(boolean open) {
        menuShowing = open;
        if (open) {
            behind.setVisibility(View.VISIBLE);
            behind.setAlpha(1 - fadeDegree);
        }
        if (content == null || !isAttachedToWindow() || !isLaidOut()) {
            // nothing on screen to animate yet: take the end state at once
            behind.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
            behind.setAlpha(1);
            if (content != null) {
                content.setTranslationX(open ? openTranslation() : 0);
            }
            return;
        }
        behind.animate().alpha(open ? 1 : 1 - fadeDegree).setDuration(SLIDE_DURATION);
        content.animate().translationX(open ? openTranslation() : 0).setDuration(SLIDE_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
                        behind.setAlpha(1);
                    }
                });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (content != null) {
            content.animate().cancel();
            content.setTranslationX(menuShowing ? openTranslation() : 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // the shadow falls on the menu along the content's left edge
        if (shadowDrawable != null && shadowWidth > 0 && content != null && content.getX() > 0) {
            int left = (int) content.getX();
            shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    private boolean startsSwipe(float x) {
        float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
        return slidingEnabled && !menuShowing && content != null
                && (touchModeAbove != TOUCHMODE_MARGIN || x <= margin);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // with the menu open, a touch on the strip of content left visible closes it
                dragging = menuShowing && content != null && downX >= content.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsSwipe(downX) && event.getX() - downX > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return dragging || startsSwipe(downX);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsSwipe(downX) && event.getX() - downX > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    toggle();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }
}
