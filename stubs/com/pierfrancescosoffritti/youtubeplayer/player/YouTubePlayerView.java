// Stand-in for the old (v8) android-youtube-player view: there is no player here. initialize()
// reports success at once, the player is ready at once, and a cued video is only shown as
// text; nothing is played.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout {

    private final TextView label;
    private final YouTubePlayer player = new Player();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        initListener.onInitSuccess(player);
    }

    public void release() {
        label.setText("");
    }

    private class Player implements YouTubePlayer {
        @Override
        public void cueVideo(String videoId, float startSeconds) {
            label.setText("YouTube video: " + videoId);
        }

        @Override
        public boolean addListener(YouTubePlayerListener listener) {
            listener.onReady();
            return true;
        }
    }
}
