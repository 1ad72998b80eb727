/*
 * A clickable text span drawn in a fixed blue, underlined only when the constructor flag is true.
 */
package com.norribex.Utility;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UnderlineClickableSpan extends ClickableSpan {
    private boolean underline = true;

    public UnderlineClickableSpan(boolean underline) {
        this.underline = underline;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(underline);
        // Because super is not called, this fixed color replaces the link color ClickableSpan
        // would otherwise apply.
        ds.setColor(Color.parseColor("#1b76d3"));
    }
}
