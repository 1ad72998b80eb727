/*
 * Plays an animated GIF from a raw resource using android.graphics.Movie. setImageResource decodes
 * the resource and requests layout, and onMeasure then sizes the view to the movie. Each onDraw
 * picks a frame from elapsed uptime and invalidates again, so the animation keeps running while a
 * movie is set.
 */
package com.norribex.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PlayGifView extends View {
    private Movie movie;
    private long movieStart = 0;
    private int movieDuration = 0;
    private int resId;

    @SuppressLint("NewApi")
    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie drawing is done on a software layer; the version check limits setLayerType to API
        // levels that have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    private void drawGif(Canvas curCanvas) {
        curCanvas.save();
        movie.setTime(movieDuration);
        movie.draw(curCanvas, 0, 0);
        curCanvas.restore();
    }

    /**
     * The first call records movieStart, and later calls loop elapsed time over the duration.
     * Example: a 1200 ms movie 2500 ms after start gives frame time 2500 % 1200 = 100. A reported
     * duration of 0 falls back to 1000 so the modulo never divides by zero.
     */
    private void getGifTimeFrame() {
        long uptime = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = uptime;
        }
        int duration = movie.duration();
        if (duration == 0) {
            duration = 1000;
        }
        movieDuration = (int) ((uptime - movieStart) % duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            getGifTimeFrame();
            drawGif(canvas);
            // Schedules the next draw at once, which drives the animation.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMesureSpec, int heightMesureSpec) {
        // The measure specs are ignored; the view takes the movie's own pixel size, or the
        // suggested minimum before any movie is set.
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            setMeasuredDimension(movieWidth, movieHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    public void setImageResource(int resId) {
        this.resId = resId;
        // The stream is closed in finally even if decoding throws; a close failure is ignored.
        InputStream is = getResources().openRawResource(this.resId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // Requests a new measure so the view takes the newly decoded movie's size.
        requestLayout();
    }
}
