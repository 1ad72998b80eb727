/*
 * Background loop that repeatedly sleeps 4000 ms and then posts a TitleRotatorTask to the
 * profile's UI thread, where the menu title is changed; an interrupt ends the loop without any
 * further action.
 */
package com.norribex.Profile;

import android.view.MenuItem;

// Switches the menu item title between last-seen and rank every 4 seconds.
class TitleRotatorThread extends Thread {
    final PublicProfile profile;
    final MenuItem item;

    TitleRotatorThread(PublicProfile argProfile, MenuItem argItem) {
        super();
        profile = argProfile;
        item = argItem;
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                Thread.sleep(4000);
                profile.runOnUiThread(new TitleRotatorTask(this));
            }
        } catch (InterruptedException e) {
        }
    }
}
