/*
 * A WebView that, on every touch, tells its parents not to intercept touch events, so scrolling
 * containers leave gestures to the page.
 */
package com.norribex.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }

}
