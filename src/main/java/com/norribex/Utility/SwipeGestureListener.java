/*
 * Turns touches on a view into left and right swipe callbacks. The view's touch listener forwards
 * each event to a GestureDetector whose inner handler classifies flings and calls onSwipeLeft or
 * onSwipeRight, which subclasses override.
 */
package com.norribex.Utility;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureHandler());
    }

    // Throws unless overridden
    public void onSwipeLeft() {
        throw new NullPointerException();
    }

    // Throws unless overridden
    public void onSwipeRight() {
        throw new NullPointerException();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The returned value tells the view whether the event was consumed, which decides whether
        // it keeps receiving the rest of the gesture.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here makes the detector report ACTION_DOWN as handled, so the view
            // keeps delivering the move and up events; without this, onFling would never be
            // reached.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent downMotionEvent, MotionEvent moveMotionEvent, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffX = moveMotionEvent.getX() - downMotionEvent.getX();
                float diffY = moveMotionEvent.getY() - downMotionEvent.getY();

                // Horizontal motion must dominate and exceed 100 px in distance and 100 px/s in
                // speed. dx -150, dy 40, vx -800 gives a left swipe; dx 120 with dy 130 is
                // rejected as vertical.
                if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    // Reached only if the callback returns normally; a throwing callback,
                    // including the default one, is caught and printed, and onFling then returns
                    // false.
                    result=true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
