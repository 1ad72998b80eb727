/*
 * Turns raw touch events on the floating head into dragging, tapping and drop-to-remove, working
 * directly on the service's package-private views and params. DOWN records the start point and
 * posts LongPressTask for 400 ms later. MOVE makes the head follow the finger, and after a long
 * press it pins the head onto the remove target whenever it is inside the drop zone. UP hides the
 * overlays if the head was dropped on the target; otherwise it toggles the response panel for a
 * short tap, clamps y and snaps the head to the nearer side.
 */
package com.norribex.paging;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class ChatHeadTouchListener implements View.OnTouchListener
    {
        final ChatHeadService    service;
        /**
         * startX/startY are the head's params at DOWN and downX/downY the raw finger position.
         * Each new position is the DOWN params plus the finger's raw delta.
         */
        private int                     startX, startY, downX, downY;
        long                            downTime = 0;
        long                            lastTapTime = 0;
        /**
         * Set by LongPressTask; the remove zone is active only while it is true.
         */
        boolean                         longPressed = false;
        /**
         * True only while the last MOVE left the head inside the remove zone.
         */
        boolean                         dragging = false;
        /**
         * Size of the remove image at DOWN, restored after the 1.4× enlargement.
         */
        int                             iconWidth = 0;
        int                             iconHeight = 0;
        Runnable                        longPressTask;

        ChatHeadTouchListener(ChatHeadService s)
        {
            super();

            service = s;

            longPressTask = new LongPressTask(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int                                 action;
            WindowManager.LayoutParams        params;

            if (service.chatHeadLayout == null) {
                // With no head present, the event is still consumed.
                return (true);
            }
            params = (WindowManager.LayoutParams) service.chatHeadLayout.getLayoutParams();
            int x_cord = (int) event.getRawX();
            int y_cord = (int) event.getRawY();

            action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    // If UP arrives before 400 ms, the task is removed and the remove target never
                    // shows.
                    service.mainHandler.postDelayed(longPressTask, 400);

                    iconWidth = service.removeImage.getLayoutParams().width;
                    iconHeight = service.removeImage.getLayoutParams().height;
                    downX = x_cord;
                    downY = y_cord;
                    startX = params.x;
                    startY = params.y;
                    break;
                case MotionEvent.ACTION_UP:
                    longPressed = false;
                    service.removeLayout.setVisibility(View.GONE);
                    service.removeImage.getLayoutParams().height = iconHeight;
                    service.removeImage.getLayoutParams().width = iconWidth;
                    service.mainHandler.removeCallbacks(longPressTask);

                    // dropped on the remove target: hide the overlays
                    if (dragging) {
                        service.hideOverlays(true);
                        dragging = false;
                        break;
                    }
                    int Xdiff = (int) (x_cord - downX);
                    int Ydiff = (int) (y_cord - downY);

                    // A tap means the finger moved under 5 px on both axes and was lifted within
                    // 300 ms. Example: DOWN at 1000 ms and UP at 1250 ms after moving 3 px toggles
                    // the panel.
                    if (Math.abs(Xdiff) < 5 && Math.abs(Ydiff) < 5) {
                        lastTapTime = System.currentTimeMillis();
                        if (lastTapTime - downTime < 300) {
                            service.toggleResponse();
                        }
                    }
                    int x = startX + Xdiff;
                    int y = startY + Ydiff;
                    int adjust = service.getOffsetPx();

                    // Keeps the head on screen vertically. Example: screen 1920, head 150, adjust
                    // 66 gives a maximum y of 1920−216=1704, so 1800 becomes 1704 and −20 becomes
                    // 0.
                    if (y < 0) {
                        y = 0;
                    }else if (((y + adjust) + service.chatHeadLayout.getHeight()) > service.screenSize.y) {
                        y = (service.screenSize.y - (service.chatHeadLayout.getHeight() + adjust));
                    }
                    params.y = y;
                    dragging = false;
                    // Only y is written here; snapToEdge animates x, and its timer pushes these
                    // same params to the window.
                    service.snapToEdge(x);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int Xdiff2 = (int) (x_cord - downX);
                    int Ydiff2 = (int) (y_cord - downY);
                    int xSum = startX + Xdiff2;
                    int ySum = startY + Ydiff2;

                    // check if reached goal

                    if (longPressed) {
                        // Drop zone for the head's top-left corner. Example: screen 1080×1920,
                        // target 200×200, offset 66 gives xMin=440−250=190, xMax=640+100=740 and
                        // yMax=1654−200=1454.
                        int xMin = (service.screenSize.x - service.removeLayout.getWidth()) / 2 - 250;
                        int xMax = (service.screenSize.x + service.removeLayout.getWidth()) / 2 + 100;
                        int yMax = ((service.screenSize.y - (service.removeLayout.getHeight() + service.getOffsetPx()) - 200));

                        if (xSum >= xMin && xSum <= xMax && ySum >= yMax) {
                            dragging = true;
                            params.x = (service.screenSize.x - service.chatHeadLayout.getWidth()) / 2;
                            // Pins the head centred near the target: with the example sizes,
                            // y=1654+70=1724.
                            params.y = service.screenSize.y - (service.removeLayout.getHeight() + service.getOffsetPx()) + 70;
                            // Comparing against the original height makes the enlargement happen
                            // once per entry instead of growing on every MOVE.
                            if (service.removeImage.getLayoutParams().height == iconHeight) {
                                service.removeImage.getLayoutParams().height = (int) (iconHeight * 1.4);
                                service.removeImage.getLayoutParams().width = (int) (iconWidth * 1.4);

                                WindowManager.LayoutParams paramRemove = (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();
                                //update the position of the removeView;
                                int removeX = (int) ((service.screenSize.x - iconHeight * 1.4) / 2);
                                int removeY = (int) ((service.screenSize.y - (iconWidth * 1.4 + service.getOffsetPx())));
                                paramRemove.x = removeX;
                                paramRemove.y = removeY;
                                service.windowManager.updateViewLayout(service.removeLayout, paramRemove);
                            }
                        } else {
                            // Leaving the zone restores the icon size and centre, and the head
                            // follows the finger again.
                            dragging = false;
                            service.removeImage.getLayoutParams().height = iconHeight;
                            service.removeImage.getLayoutParams().width = iconWidth;

                            WindowManager.LayoutParams paramRemove = (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();
                            //update the position of the removeView;
                            int removeX = (service.screenSize.x - service.removeLayout.getWidth()) / 2;
                            int removeY = (service.screenSize.y - (service.removeLayout.getHeight() + service.getOffsetPx()));
                            paramRemove.x = removeX;
                            paramRemove.y = removeY;
                            service.windowManager.updateViewLayout(service.removeLayout, paramRemove);
                            params.x = xSum;
                            params.y = ySum;
                        }
                    } else {
                        params.x = xSum;
                        params.y = ySum;
                    }
                    service.windowManager.updateViewLayout(service.chatHeadLayout, params);
                    break;
            }
            // Consuming every event means the view's own click handling never runs, so taps are
            // detected only in ACTION_UP.
            return (true);
        }
    }
