// Stand-in for the old (v8) android-youtube-player API: the calls the app makes on a player.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayer {
    void cueVideo(String videoId, float startSeconds);

    boolean addListener(YouTubePlayerListener listener);
}
