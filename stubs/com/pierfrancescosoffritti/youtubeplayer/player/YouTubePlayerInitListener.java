// Stand-in for the old (v8) android-youtube-player API: told when the player view is initialised.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
