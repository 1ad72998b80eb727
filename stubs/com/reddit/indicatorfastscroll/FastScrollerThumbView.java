// Stand-in for reddit's indicator-fast-scroll library (not served by the registry): a bubble that
// shows the indicator being touched in the attached FastScrollerView, hidden when the finger lifts.
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class FastScrollerThumbView extends TextView {

    public FastScrollerThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setBackgroundColor(Color.parseColor("#1E88E5"));
        setVisibility(INVISIBLE);
    }

    public void setupWithFastScroller(FastScrollerView fastScrollerView) {
        fastScrollerView.addSelectionListener(new FastScrollerView.SelectionListener() {
            @Override
            public void onIndicatorSelected(FastScrollItemIndicator indicator, boolean pressed) {
                if (pressed && indicator != null) {
                    setText(indicator.toString());
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(INVISIBLE);
                }
            }
        });
    }
}
