// Stand-in for reddit's indicator-fast-scroll library (not served by the registry): a vertical
// column of the distinct indicators of a RecyclerView's items (in list order). Touching or tapping
// one scrolls the list to the first item under it and tells the attached thumb views.
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Keeps one plain gray label per distinct indicator, each tied to the first adapter position that
 * produced it. A touch's height picks a label, scrolls the list to that position and notifies the
 * listeners, which is how the thumb view learns what to show.
 */
public class FastScrollerView extends LinearLayout {

    /** Told when the finger selects an indicator (pressed true) and when it lifts (pressed false). */
    interface SelectionListener {
        void onIndicatorSelected(FastScrollItemIndicator indicator, boolean pressed);
    }

    private RecyclerView recyclerView;
    private Function1<Integer, FastScrollItemIndicator> getItemIndicator;
    private final List<FastScrollItemIndicator> indicators = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    private final List<SelectionListener> listeners = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuild();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuild();
        }
    };

    public FastScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Only the indicator function is taken here. The library's version also has optional arguments
     * to filter which indicators are shown and to turn off its own scrolling.
     */
    public void setupWithRecyclerView(RecyclerView recyclerView,
                                      Function1<Integer, FastScrollItemIndicator> getItemIndicator) {
        if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().unregisterAdapterDataObserver(observer);
        }
        this.recyclerView = recyclerView;
        this.getItemIndicator = getItemIndicator;
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().registerAdapterDataObserver(observer);
        }
        rebuild();
    }

    void addSelectionListener(SelectionListener listener) {
        listeners.add(listener);
    }

    private void rebuild() {
        indicators.clear();
        positions.clear();
        removeAllViews();
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FastScrollItemIndicator indicator = getItemIndicator.invoke(i);
            if (indicator != null && !indicators.contains(indicator)) {
                indicators.add(indicator);
                positions.add(i);
            }
        }
        for (FastScrollItemIndicator indicator : indicators) {
            TextView label = new TextView(getContext());
            label.setText(indicator.toString());
            label.setTextColor(Color.parseColor("#555555"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setGravity(Gravity.CENTER);
            label.setPadding(8, 2, 8, 2);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Scrolls the list to the first item under the indicator at this index. */
    private void selectIndicator(int index) {
        if (index < 0 || index >= indicators.size()) {
            return;
        }
        int position = positions.get(index);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        for (SelectionListener listener : listeners) {
            listener.onIndicatorSelected(indicators.get(index), true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < getChildCount(); i++) {
                    if (event.getY() < getChildAt(i).getBottom() || i == getChildCount() - 1) {
                        selectIndicator(i);
                        break;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (SelectionListener listener : listeners) {
                    listener.onIndicatorSelected(null, false);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
