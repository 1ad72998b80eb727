/*
 * Runs 400 ms after DOWN unless UP removed it first. It marks the press as long and shows and
 * centres the remove target; if the overlays are already gone, the resulting null access is
 * swallowed.
 */
package com.norribex.paging;

import android.view.View;

class LongPressTask implements Runnable
    {
        final ChatHeadTouchListener        touchListener;

        LongPressTask(ChatHeadTouchListener l)
        {
            touchListener = l;
        }

        @Override
        public void run()
        {
            try {
            touchListener.longPressed = true;
            touchListener.service.removeLayout.setVisibility(View.VISIBLE);
                touchListener.service.centerRemoveView();
            }catch (NullPointerException e){

            }
        }
    }
