// Stand-in for the old (v8) android-youtube-player API: player events (only readiness here).
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerListener {
    void onReady();
}
