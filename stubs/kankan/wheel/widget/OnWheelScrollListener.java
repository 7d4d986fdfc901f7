/*
 * Stand-in for android-wheel's OnWheelScrollListener (kankan.wheel.widget), which no registry serves:
 * told when the user starts and stops turning a WheelView.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
