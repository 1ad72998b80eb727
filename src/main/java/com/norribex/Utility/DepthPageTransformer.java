package com.norribex.Utility;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transition with a depth effect: the page moving out to the right fades and shrinks in
 * place behind the next one, while a page moving to the left slides as usual.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) {
            // Far off screen to the left.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Moving to the left: the default slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // Moving to the right: fade out and cancel the slide, so the page stays put while it
            // shrinks towards MIN_SCALE.
            page.setAlpha(1 - position);
            page.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            // Far off screen to the right.
            page.setAlpha(0f);
        }
    }
}
