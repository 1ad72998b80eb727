/*
 * Runs on the UI thread once per tick, flips the profile's showingLastSeen flag and sets the menu
 * title to rankText or lastSeenText to match.
 */
package com.norribex.Profile;

class TitleRotatorTask implements Runnable {
    final TitleRotatorThread thread;

    TitleRotatorTask(TitleRotatorThread argThread) {
        super();
        thread = argThread;
    }

    @Override
    public void run() {
        if (thread.profile.showingLastSeen) {
            thread.profile.showingLastSeen = false;
            thread.item.setTitle(thread.profile.lastSeenText);
        } else {
            thread.profile.showingLastSeen = true;
            thread.item.setTitle(thread.profile.rankText);
        }
    }
}
