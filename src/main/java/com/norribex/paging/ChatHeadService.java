/*
 * Runs a started service that checks the foreground app every 800 ms. When that app is in a saved
 * package list, it draws overlay windows over it: a draggable floating head, a hidden response
 * panel and a hidden remove target. A Timer thread posts an empty message, and a main-looper
 * Handler checks the snooze flags and the chat-head setting before calling showForCurrentApp.
 * Tapping the head opens a full-screen deal panel filled from a Volley POST that is keyed by the
 * matched package. The settings dialog stores snooze start times in the "FKM_FILE" preferences,
 * and later ticks compare against them. The overlay views, windowManager, currentPackage and
 * themeColor are shared fields that ChatHeadTouchListener also reads and writes.
 */
package com.norribex.paging;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norribex.AppController;
import com.norribex.Coupons.Coupons;
import com.norribex.R;
import com.norribex.Settings.Settings;
import com.norribex.Utility.ApiUrls;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Utility.SavedListLoader;
import com.norribex.Utility.WebActivity;
import com.norribex.adapters.GenieAdapter;
import com.norribex.models.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHeadService extends Service {

    /**
     * Choices from the settings dialog. In applySnooze, each timed value writes a start-time key
     * and a flag key that the poll handler checks. OFF instead turns the notification flag off and
     * stops the service.
     */
    private enum SnoozeDuration {
        MINT_15, HOUR_1, HOUR_8, HOUR_24, OFF
    }
    /**
     * Package-private so ChatHeadTouchListener can move it and check it. It is null whenever the
     * overlays have been torn down.
     */
    RelativeLayout       chatHeadLayout;
    private LinearLayout         menuLayout;
    private RelativeLayout       responseLayout;
    RelativeLayout         removeLayout;
    ImageView removeImage;
    /**
     * Package the overlays were last built for. An empty string means none, so the next tick that
     * finds a watched app rebuilds everything.
     */
    private String               currentPackage = "";
    WindowManager        windowManager;
    private TextView responseText;
    private int                  mode;
    private Timer                            pollTimer;
    private Handler                          pollHandler;
    /**
     * A TimerTask may be scheduled only once, so this flag stops startPolling from scheduling
     * pollTask a second time.
     */
    private boolean                          timerScheduled = false;
    /**
     * True while toggleResponse has opened the panel. It is cleared when the panel closes, when
     * the foreground app changes and when a snooze is applied.
     */
    private boolean                         responseShown;
    private PagingExpandableListView activeResponse;
    private DefaultExpandableAdapter blocker;

    ImageView genieIcon;
    TextView loadingText;
    RecyclerView dealList;
    GenieAdapter dealAdapter;


    private boolean   snappedLeft;      // are we at the left edge?
    private PreferenceStore prefs;
    /**
     * packageNames and colorCodes are parallel arrays: isWatchedApp takes the color at the same
     * index as the matched package. Being static, they outlive a single service instance.
     */
    static private JSONArray packageNames;
    static private JSONArray colorCodes;
     /**
      * Default tint used until isWatchedApp replaces it. It is parsed with Color.parseColor and
      * passed to GenieAdapter.
      */
     static private String themeColor = "#C90A72";
    /**
     * Set at the end of onCreate so that onStartCommand does not run startPolling a second time.
     */
    private boolean created = false;

    /**
     * Deals parsed from the server. createOverlayViews replaces it with an empty list before each
     * fetch, so opening the panel again does not stack old entries.
     */
    ArrayList<Event> coupons;


    /**
     * Runs on the Timer's own thread, so it only posts an empty message; all view work happens in
     * pollHandler on the main looper. The first run comes 10 ms after scheduling, which can be
     * before startPolling has assigned pollHandler, hence the null check.
     */
    private TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            if (pollHandler == null) {
                return;
            }
            pollHandler.obtainMessage().sendToTarget();
        }
    };
    // compute screen size
    final Point screenSize = new Point();
    /**
     * Built on the thread that constructs the service. ChatHeadTouchListener posts LongPressTask
     * through it so the task runs on the UI thread.
     */
    Handler     mainHandler = new Handler();

    /**
     * Opens the full-screen deal panel. It first reapplies top-left params to the head. It then
     * inflates geniedeallayout and tints the mascot and header with themeColor. Next it starts a
     * fresh coupon fetch, hides the head and adds the panel as a MATCH_PARENT overlay. The deal
     * list is filled later, when the fetch response arrives.
     */
    private void createOverlayViews() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        windowManager.updateViewLayout(chatHeadLayout, params);

        LayoutInflater li = (LayoutInflater)getSystemService(
                Context.LAYOUT_INFLATER_SERVICE );

        menuLayout = (LinearLayout) li.inflate(R.layout.geniedeallayout, null);
        final WindowManager.LayoutParams menuParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        menuParams.gravity = Gravity.TOP ;

        LinearLayout menuLayoutPopup = menuLayout.findViewById(R.id.layoutmain);

        ImageView mascot = menuLayout.findViewById(R.id.mascot);
        // An unparseable themeColor makes parseColor throw. White with MULTIPLY leaves the mascot
        // image unchanged.
        try {
            mascot.setColorFilter(        Color.parseColor(themeColor), PorterDuff.Mode.MULTIPLY);
        }catch (Exception e){
            mascot.setColorFilter(        Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
        }

        genieIcon =  menuLayout.findViewById(R.id.genieicon);

        loadingText = menuLayout.findViewById(R.id.loading);
        dealList = menuLayout.findViewById(R.id.dealList);

        ImageView settingIcon = menuLayout.findViewById(R.id.settings);

        final LinearLayout cornerlayout = menuLayout.findViewById(R.id.geniehead);
        // The cast requires the header background, or the current state of a state drawable, to be
        // a GradientDrawable.
        GradientDrawable shape= (GradientDrawable) cornerlayout.getBackground().getCurrent();
        shape.setColor(Color.parseColor(themeColor));


        coupons = new ArrayList<>();
        fetchCoupons();

        // The head stays hidden while the panel is up; the genie icon listener makes it visible
        // again and removes the panel.
        chatHeadLayout.setVisibility(View.INVISIBLE);

        genieIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatHeadLayout != null) {
                    chatHeadLayout.setVisibility(View.VISIBLE);
                    hideMenu();
                }
            }
        });

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });
        // Listeners are attached before the panel is added, so the icons respond as soon as the
        // panel appears.
        windowManager.addView(menuLayout,menuParams);

        windowManager.updateViewLayout(chatHeadLayout, params);

    }
    /**
     * Damped cosine initialValue·e^(−0.051t)·cos(0.08t), where t is the snap timers' tick index (0
     * to 100). With initialValue 300: t=0 gives 300, t=20 gives 300·0.361·(−0.029) ≈ −3, and t=100
     * gives about −0.3. The offset therefore swings past zero and dies out, which produces the
     * bounce at the edge.
     */
    private double computeBounce(long t, long initialValue)
    {
        double        b = 0.051;
        double        omega = 0.08;
        return (initialValue * Math.exp(-b * t) * Math.cos(t * omega));
    }
    /**
     * Called on a short tap of the head. If the response panel is visible, it hides it and clears
     * the panel state. Otherwise, when no panel is marked open, it shows the response layout with
     * its text hidden and builds the deal panel through createOverlayViews.
     */
    final void toggleResponse() {
        if (responseLayout.getVisibility()==View.VISIBLE) {
            responseLayout.setVisibility(View.GONE);
            activeResponse = null;
            responseShown = false;
            return;
        }
        if (responseShown) {
            return;
        }
        if (blocker != null) {
            throw new NullPointerException();
        }
        if (activeResponse != null) {
            return;
        }
        responseShown = true;

        responseText.setVisibility(View.GONE);
        responseLayout.setVisibility(View.VISIBLE);
        // If the existing deal panel has focus, it is removed and nothing new is built on this
        // tap.
        if (menuLayout !=null) {
            if (menuLayout.isFocused()) {
                windowManager.removeView(menuLayout);
                menuLayout = null;
                return;
            }
        }
        mode = 1;

        createOverlayViews();
    }

    /**
     * Centres the remove target horizontally and places its bottom getOffsetPx() above the screen
     * bottom. Example: screen 1080×1920, target 200×200, density 2.625 gives offset 66, so
     * x=(1080−200)/2=440 and y=1920−266=1654.
     */
    final void centerRemoveView()
    {
        WindowManager.LayoutParams        params;

        params = (WindowManager.LayoutParams) removeLayout.getLayoutParams();
        int x = (screenSize.x - removeLayout.getWidth()) / 2;
        int y = screenSize.y - (removeLayout.getHeight() + getOffsetPx());
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(removeLayout, params);
    }
    /**
     * Does a case-insensitive linear search of the saved list. A match has two side effects: it
     * stores the package under watchedAppPackageKey, which fetchCoupons sends, and it sets
     * themeColor from the same index of colorCodes. The result is false when the list has not been
     * loaded; a JSONException is logged and also counts as no match.
     */
    private boolean isWatchedApp(String name)
    {
        if (packageNames == null) {
            return false;
        }

        try {
            for (int i = 0; i < packageNames.length(); i++) {
                if (((String) packageNames.get(i)).equalsIgnoreCase(name)) {
                    prefs = new PreferenceStore(getApplicationContext());
                    prefs.setPref(AppConstants.watchedAppPackageKey, name);
                    themeColor = (String) colorCodes.get(i);
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Removes the deal panel window but keeps the menuLayout reference; hideOverlays checks
     * isAttachedToWindow before removing it again.
     */
    private void hideMenu()
    {
        if (menuLayout != null) {
            windowManager.removeView(menuLayout);
            activeResponse = null;
        }
    }
    /**
     * On API 21 and later, this delegates to the usage-stats lookup, which returns "no" when it
     * finds nothing. Older releases read the package of the top running task.
     */
    private String getForegroundPackage() {
        ActivityManager        mgr;

        mgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getTopPackageName();
        }else if (Build.VERSION.SDK_INT > 20) {
            return mgr.getRunningAppProcesses().get(0).processName;
        } else {
            List<ActivityManager.RunningTaskInfo>        tasks;

            tasks = mgr.getRunningTasks(1);
            return tasks.get(0).topActivity.getPackageName();
        }
    }
    /**
     * 25 dp in pixels, rounded up. For example, density 3.0 gives 75. It serves as the bottom
     * margin for the remove target and the head's lower drag limit.
     */
    final int getOffsetPx()
    {
        return ((int) Math.ceil(getApplicationContext().getResources().getDisplayMetrics().density * 25.0f));
    }
    /**
     * Runs on each tick. If the app is not watched, it tears down overlays left for another
     * package, unless the lookup returned "no", which is ignored so a quiet usage window does not
     * hide the head. If the app is watched and differs from currentPackage, it rebuilds
     * everything. If it is watched and the same, it does nothing. Trace: the first watched "a.b"
     * builds; the next tick on "a.b" returns; a switch to unwatched "c.d" hides the overlays and
     * resets currentPackage.
     */
    private void showForCurrentApp()
    {
        LayoutInflater                 inflater;
        WindowManager.LayoutParams params;

        String packageName = getForegroundPackage();
        Log.d("service calllll    ", "" + packageName);
        if (!isWatchedApp(packageName)) {
            if (!currentPackage.equalsIgnoreCase(packageName) && !currentPackage.equalsIgnoreCase("") && !packageName.equalsIgnoreCase("no")) {
                hideOverlays(false);
                responseShown = false;
                currentPackage = "";
            }
            return;
        } else if (!currentPackage.equalsIgnoreCase(packageName) || currentPackage == "") {
            if (packageName.equalsIgnoreCase("no")) {
                return;
            }
        } else {
            return;
        }
        // Both hideOverlays and the touch listener use this field, so it is assigned before any
        // view is added.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        currentPackage  = packageName;
        responseShown   = false;
        inflater        = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // remove existing overlays first
        Log.d("removeView  cross", ""+ removeLayout);
        // Each view is removed before it is re-inflated, so switching between watched apps never
        // leaves two windows of the same kind.
        if (removeLayout != null) {
            windowManager.removeView(removeLayout);
            removeLayout = null;
        }

        // set up cross indicator for removing the chat head
        removeLayout    = (RelativeLayout)
                inflater.inflate(R.layout.remove, null);
        params          = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y absolute screen offsets, which centerRemoveView and the
        // touch listener write directly.
        params.gravity          = Gravity.TOP | Gravity.LEFT;
        // Kept hidden until LongPressTask shows it.
        removeLayout.setVisibility(View.GONE);
        removeImage     = removeLayout.findViewById(R.id.remove_img);
        windowManager.addView(removeLayout, params);
        Log.d("Chat  head", ""+ chatHeadLayout);

        if (chatHeadLayout != null) {
            windowManager.removeView(chatHeadLayout);
            chatHeadLayout = null;
        }
        // inflate the chat head layout that sits on the screen
        chatHeadLayout  = (RelativeLayout)
                inflater.inflate(R.layout.chathead, null);
        ImageView chathead_img     = chatHeadLayout.findViewById(R.id.chathead_img);

        params          = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity  = Gravity.TOP| Gravity.LEFT;
        params.x        = 0;
        // The head starts at the left edge, 100 px from the top.
        params.y        = 100;

        windowManager.addView(chatHeadLayout, params);

        if (responseLayout != null) {
            windowManager.removeView(responseLayout);
            responseLayout = null;
        }
        responseLayout  = (RelativeLayout)
                inflater.inflate(R.layout.response, null);
        params          = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity  = Gravity.TOP;
        params.x        = 0;
        params.y        = 100;
        responseLayout.setVisibility(View.GONE);

        responseText        = responseLayout.findViewById(R.id.tv_response);
        windowManager.addView(responseLayout, params);

        // Tapping anywhere on the response panel closes it and resets the same state that
        // toggleResponse clears.
        responseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                responseLayout.setVisibility(View.GONE);
                activeResponse  = null;
                responseShown   = false;
            }
        });

        // measure the screen, then attach a touch listener to drag the chat head around
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // snapToEdge, centerRemoveView and the drag limits all need screenSize, so it is
            // measured before the touch listener is attached.
            windowManager.getDefaultDisplay().getSize(screenSize);
        }
        else {
            int     w = windowManager.getDefaultDisplay().getWidth();
            int     h = windowManager.getDefaultDisplay().getHeight();

            screenSize.set(w, h);
        }
        chatHeadLayout.setOnTouchListener(new ChatHeadTouchListener(this));

    }
    /**
     * Animates x back to 0 for 500 ms with 5 ms ticks, so t runs as a tick index from 0 up to
     * about 100. The params object is captured once when the timer is built, and onFinish pins x
     * to exactly 0. If chatHeadLayout is already null, the field initializer throws, the catch
     * swallows it and no animation starts.
     */
    private void snapToLeft(final int initialValue)
    {
        try {
            new CountDownTimer(500, 5) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) chatHeadLayout.getLayoutParams();

                @Override
                public void onFinish() {
                    params.x = 0;
                    if (chatHeadLayout != null) {
                        windowManager.updateViewLayout(chatHeadLayout, params);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long        t;

                    t = (500 - millisUntilFinished) / 5;
                    params.x = (int) computeBounce(t, initialValue);
                    if (chatHeadLayout != null) {
                        windowManager.updateViewLayout(chatHeadLayout, params);
                    }
                }
            }.start();
        }catch (NullPointerException e){

        }

    }
    /**
     * Mirror of snapToLeft, measured from the right edge: x is screenSize.x − width plus the
     * decaying offset, and onFinish settles it at screenSize.x − width.
     */
    private void snapToRight(final int initialValue)
    {
        new CountDownTimer(500, 5) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) chatHeadLayout.getLayoutParams();

            @Override
            public void onFinish() {
                if (chatHeadLayout != null) {
                    params.x = screenSize.x - chatHeadLayout.getWidth();
                    windowManager.updateViewLayout(chatHeadLayout, params);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long    t = (500 - millisUntilFinished) / 5;

                if (chatHeadLayout != null) {
                    params.x = screenSize.x + (int) computeBounce(t, initialValue) - chatHeadLayout.getWidth();
                    windowManager.updateViewLayout(chatHeadLayout, params);
                }
            }
        }.start();
    }
    /**
     * Picks a side from the head's centre. Example: screen 1080, head width 150. initialX 400
     * gives centre 475 ≤ 540, so the head snaps left; initialX 500 gives 575 > 540, so it snaps
     * right. A head already at either edge is not animated.
     */
    final void snapToEdge(final int initialX)
    {
        int     width;

        width       = chatHeadLayout.getWidth();
        if ((initialX == 0) || (initialX == screenSize.x - width)) {
            return;
        }
        if (initialX + width / 2 > screenSize.x / 2) {
            snappedLeft     = false;
            snapToRight(initialX);
        }
        else if (initialX + width / 2 <= screenSize.x / 2) {
            snappedLeft     = true;
            snapToLeft(initialX);
        }
    }

    /**
     * Loads the package and color lists, then schedules the 800 ms tick and builds the main-looper
     * handler. Each tick does nothing when CHAT_HEAD_NOTIFICATION is false. Otherwise only the
     * first set snooze flag is examined, in the order 15 min, 1 h, 8 h, 24 h. Once that snooze
     * period has passed, the flag is cleared and the head is shown if the chat-head config is on;
     * the tick returns either way. With no snooze active, the head is shown if the config is on.
     */
    private void startPolling()
    {

        packageNames = SavedListLoader.loadPackageNames(this);
        colorCodes = SavedListLoader.loadColorCodes(this);

        pollTimer = new Timer("TweetCollectorTimer");
        if (!timerScheduled) {
            pollTimer.schedule(pollTask, 10, 800);
            timerScheduled = true;
        }

        pollHandler     = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                try {
                    Log.d("service running   ", "runnn");
                    SharedPreferences sharedPreferences = getSharedPreferences("FKM_FILE", Context.MODE_PRIVATE);
                    boolean showNotification = sharedPreferences.getBoolean("CHAT_HEAD_NOTIFICATION", true);
                    if (!showNotification) {
                        return;
                    } else if (sharedPreferences.getBoolean("IS_SERVICE_OF_FOR_15_MINT", false)) {
                        // A missing start time defaults to now, which makes the elapsed time zero,
                        // so that snooze does not end on this tick.
                        long beginMillis = sharedPreferences.getLong("SERVICE_OF_FOR_15_MINT", System.currentTimeMillis());
                        if (System.currentTimeMillis() - beginMillis >= 15 * 60 * 1000) {
                            sharedPreferences.edit().putBoolean("IS_SERVICE_OF_FOR_15_MINT", false).commit();
                            // prefs must already be set, which onCreate and onStartCommand ensure
                            // before any tick arrives.
                            if (prefs.getPref(AppConstants.configKeyChatHead).equalsIgnoreCase(Settings.FLAG_ON))
                                showForCurrentApp();
                        }
                        return;
                    } else if (sharedPreferences.getBoolean("IS_SERVICE_OF_FOR_1_HOUR", false)) {
                        long beginMillis = sharedPreferences.getLong("SERVICE_OF_FOR_1_HOUR", System.currentTimeMillis());
                        if (System.currentTimeMillis() - beginMillis >= 60 * 60 * 1000) {
                            sharedPreferences.edit().putBoolean("IS_SERVICE_OF_FOR_1_HOUR", false).commit();
                            if (prefs.getPref(AppConstants.configKeyChatHead).equalsIgnoreCase(Settings.FLAG_ON))
                                showForCurrentApp();
                        }
                        return;
                    } else if (sharedPreferences.getBoolean("IS_SERVICE_OF_FOR_8_HOUR", false)) {
                        long beginMillis = sharedPreferences.getLong("SERVICE_OF_FOR_8_HOUR", System.currentTimeMillis());
                        if (System.currentTimeMillis() - beginMillis > 8 * 60 * 60 * 1000) {
                            sharedPreferences.edit().putBoolean("IS_SERVICE_OF_FOR_8_HOUR", false).commit();
                            if (prefs.getPref(AppConstants.configKeyChatHead).equalsIgnoreCase(Settings.FLAG_ON))
                                showForCurrentApp();
                        }
                        return;
                    } else if (sharedPreferences.getBoolean("IS_SERVICE_OF_FOR_24_HOUR", false)) {
                        long beginMillis = sharedPreferences.getLong("SERVICE_OF_FOR_24_HOUR", System.currentTimeMillis());
                        // 24·60·60·1000 = 86,400,000, which still fits in an int.
                        if (System.currentTimeMillis() - beginMillis >= 24 * 60 * 60 * 1000) {
                            sharedPreferences.edit().putBoolean("IS_SERVICE_OF_FOR_24_HOUR", false).commit();
                            if (prefs.getPref(AppConstants.configKeyChatHead).equalsIgnoreCase(Settings.FLAG_ON))
                                showForCurrentApp();
                        }
                        return;
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            showNotification = sharedPreferences.getBoolean("CHAT_HEAD_NOTIFICATION", true);

                            if (showNotification) {
                                if (prefs.getPref(AppConstants.configKeyChatHead).equalsIgnoreCase(Settings.FLAG_ON))
                                    showForCurrentApp();
                                return;
                            }
                        } else {
                            // On API 21 and later, an absent key reads false here, whereas the
                            // earlier read defaulted to true. The head therefore appears only once
                            // the key has been stored as true.
                            showNotification = sharedPreferences.getBoolean("CHAT_HEAD_NOTIFICATION", false);

                            if (showNotification) {
                                if (prefs.getPref(AppConstants.configKeyChatHead).equalsIgnoreCase(Settings.FLAG_ON))
                                    showForCurrentApp();
                                return;
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d("exception through----", "" + e);
                    // Any exception in a tick removes the overlays and restarts the service with a
                    // stop followed by a start. The stop runs onDestroy, which cancels the timer.
                    hideOverlays(true);
                    Intent intent = new Intent(ChatHeadService.this, ChatHeadService.class);
                    stopService(intent);
                    startService(intent);
                }
            }
        };
    }

    /**
     * POSTs {"package_name": the stored watched package} to the deals URL through the app's Volley
     * queue. A status of "0" only dismisses the progress dialog. Any other status reads
     * data.coupons, turns each item into an Event with six string fields, appends it and fills the
     * list. If a field is missing, a JSONException is caught: items parsed before it stay in
     * coupons, but populateDealList is not called.
     */
    public void fetchCoupons() {


        JSONObject couponJson = new JSONObject();
        try {
            couponJson.put("package_name", prefs.getPref(AppConstants.watchedAppPackageKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("GEANYLIST", ""+ couponJson.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.getAnyDealsUrl(getApplicationContext()), couponJson,

                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("GEANYLIST", ""+ response.toString());
                                try {
                                    String status = response.getString("status");
                                    String msg = response.getString("message");
                                    if (status.equalsIgnoreCase("0")) {
                                        // failure response

                                        AppUtils.dismissProgressDialog();

                                    } else {

                                        // read data
                                        AppUtils.dismissProgressDialog();


                                        JSONObject data = response.getJSONObject("data");
                                        JSONArray dealList = data.getJSONArray("coupons");
                                        int totalEvents = dealList.length();
                                        for (int x = 0; x < totalEvents; x++) {
                                            JSONObject colObj = dealList.getJSONObject(x);
                                            Event col = new Event(colObj.getString("id"), colObj.getString("short_title"), colObj.getString("desc1")
                                                    , colObj.getString("expire_in"), colObj.getString("shop_url"), colObj.getString("item_type")
                                            );
                                            coupons.add(col);

                                        }
                                        populateDealList();


                                    }
                                } catch (Exception e) {
                                    AppUtils.dismissProgressDialog();
                                }

                            }
                        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        AppUtils.dismissProgressDialog();

                    }
                }) {

            // Sends the body as UTF-8 JSON.
            @Override
            public Map<String, String> getHeaders() {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");

    }

    /**
     * Queries daily usage buckets for the last 10 seconds and orders them by last-used time in a
     * TreeMap. The package used most recently wins; equal timestamps keep the entry inserted last.
     * It returns "no" below API 21, or when the query gives null or an empty list, as happens
     * without usage-access permission. When system UI is on top, the overlays are hidden, but its
     * name is still returned.
     */
    public String getTopPackageName() {
        String topPackageName ="no";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UsageStatsManager mUsageStatsManager = (UsageStatsManager)                       getSystemService(Context.USAGE_STATS_SERVICE);

                long time = System.currentTimeMillis();
                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
                // Sort the stats by the last time used
                if (stats != null) {
                    SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                    for (UsageStats usageStats : stats) {
                        mySortedMap.put(usageStats.getLastTimeUsed(),
                                usageStats);
                    }
                    if (!mySortedMap.isEmpty()) {
                        topPackageName =  mySortedMap.get(
                                mySortedMap.lastKey()).getPackageName();
                        Log.d("TopPackage Name", "pk--" + topPackageName);
                        if (topPackageName.equalsIgnoreCase("com.android.systemui")) {
                            hideOverlays(true);
                        }
                    }

                }


            }
            return topPackageName;
    }
    /**
     * Removes each overlay window that exists and clears its field, in the order head, remove
     * target, response panel, deal panel. An exception from any removal is swallowed, and the
     * removals after it in this method are skipped.
     */
    protected void hideOverlays(boolean stopService)
    {
        try {
            if (chatHeadLayout != null) {
                windowManager.removeView(chatHeadLayout);
                chatHeadLayout = null;
            }
            if (removeLayout != null && windowManager != null) {
                windowManager.removeView(removeLayout);
                removeLayout = null;
            }

            if (responseLayout != null && windowManager != null) {
                windowManager.removeView(responseLayout);
                responseLayout = null;
            }
            if (menuLayout != null && windowManager != null) {
                if (menuLayout.isAttachedToWindow())
                    windowManager.removeView(menuLayout);
            }
            menuLayout = null;
        }catch (Exception e){

        }

    }
    /**
     * Runs from the Volley response on the main thread. It attaches a vertical layout manager and
     * a GenieAdapter tinted with themeColor. The list appears only when at least one deal was
     * parsed; otherwise the loading text shows an empty message.
     */
    public void populateDealList()
    {
        AppUtils.dismissProgressDialog();
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        dealList.setLayoutManager(layoutManager);
        dealAdapter = new GenieAdapter(getApplicationContext(), coupons, themeColor) {

            @Override
            public void onGetCodeClick(String id) {

                Intent intent =new Intent(getApplicationContext(), Coupons.class);
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("COUPONID",id);
                intent.putExtra("ISCOUPON","1");
                startActivity(intent);

            }

            @Override
            public void onActivateClick(String desc, String url) {
                Intent intent =new Intent(getApplicationContext(), WebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("WEBTITLE",desc);
                intent.putExtra("WEBURL",url);
                startActivity(intent);
            }
        };

        if(coupons.size() > 0) {
            loadingText.setVisibility(View.GONE);
            dealList.setVisibility(View.VISIBLE);
            dealList.setAdapter(dealAdapter);
        }else {
            // empty view
            loadingText.setText("No Deals , Coupons & Offers available");
            loadingText.setVisibility(View.VISIBLE);
            dealList.setVisibility(View.GONE);
        }
        

    }

    @Override
    public IBinder onBind(Intent intent) {
       // Returning null means the service is only started, never bound.
       return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // prefs must exist before startPolling, because ticks and fetchCoupons read it.
        prefs = new PreferenceStore(getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SharedPreferences sharedPreferences = getSharedPreferences("FKM_FILE", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("genie_code", true).commit();
        }
        startPolling();
        created = true;
        Log.d("service  ", "service created");
    }
    @Override
    public void onDestroy() {
        Log.d("service destroy---", "destroy  calll");

        // offbyuser holds the value from before this destroy. The method then stores true, so any
        // later destroy reads true and applies the OFF snooze.
        SharedPreferences sharedPreferences = getSharedPreferences("FKM_FILE", Context.MODE_PRIVATE);
        boolean offbyuser = sharedPreferences.getBoolean("off_service_backup", false);
        super.onDestroy();
        sharedPreferences.edit().putBoolean("off_service_backup", true).commit();

        if (offbyuser)
            applySnooze(SnoozeDuration.OFF);
        // Cancelling the timer stops further ticks from reaching this instance.
        pollTimer.cancel();
        hideOverlays(false);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = new PreferenceStore(getApplicationContext());
        Log.d("service  ", "service started");
        if (!created)
            startPolling();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Per-button toggles, cleared each time the dialog opens. A second tap on the same option
     * within one dialog unchecks it and applies nothing.
     */
    private boolean snoozeOff = false;
    private boolean snooze24Hours = false;
    private boolean snooze8Hours = false;
    private boolean snooze1Hour = false;
    private boolean snooze15Minutes = false;

    /**
     * Builds the snooze dialog. Each radio button flips its own flag, and only a tap that turns
     * the flag on dismisses the dialog and applies that snooze. The off option also writes
     * FLAG_OFF to the chat-head config, so later ticks skip showForCurrentApp.
     */
    protected void showSettingsDialog() {

        snoozeOff = false;
        snooze24Hours = false;
        snooze8Hours = false;
        snooze1Hour = false;
        snooze15Minutes = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.chat_setting_custom_popup, null, false);

        dialog.setCanceledOnTouchOutside(true);

        // A Dialog built on a Service context has no activity window token, so it needs a system
        // overlay window type to be shown.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setContentView(mView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final RadioButton snoozeOffBtn =  mView.findViewById(R.id.radio_snooze_off);
        snoozeOffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snoozeOff=!snoozeOff;
                snoozeOffBtn.setChecked(snoozeOff);
                if (snoozeOff) {
                    prefs.setPref(AppConstants.configKeyChatHead, Settings.FLAG_OFF);
                    dialog.dismiss();
                    applySnooze(SnoozeDuration.OFF);
                }
            }
        });
        final RadioButton snooze24 =  mView.findViewById(R.id.radio_snooze_for_24_Hours);
        snooze24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snooze24Hours=!snooze24Hours;
                snooze24.setChecked(snooze24Hours);
                if (snooze24Hours) {
                    dialog.dismiss();
                    applySnooze(SnoozeDuration.HOUR_24);
                }
            }
        });

        final RadioButton snooze8 =  mView.findViewById(R.id.radio_snooze_for_8_Hours);
        snooze8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snooze8Hours=!snooze8Hours;
                snooze8.setChecked(snooze8Hours);
                if (snooze8Hours) {
                    dialog.dismiss();
                    applySnooze(SnoozeDuration.HOUR_8);
                }
            }
        });

        final RadioButton snooze1 =  mView.findViewById(R.id.radio_snooze_1_hour);
        snooze1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snooze1Hour=!snooze1Hour;
                snooze1.setChecked(snooze1Hour);
                if (snooze1Hour) {
                    dialog.dismiss();
                    applySnooze(SnoozeDuration.HOUR_1);
                }
            }
        });

        final RadioButton snooze15mint =  mView.findViewById(R.id.radio_snooze_15_mint);
        snooze15mint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snooze15Minutes=!snooze15Minutes;
                snooze15mint.setChecked(snooze15Minutes);
                if (snooze15Minutes) {
                    dialog.dismiss();
                    applySnooze(SnoozeDuration.MINT_15);
                }
            }
        });
        // Show dialog as wide as possible
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The full-width attributes are applied after show().
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Hides all overlays and resets the app tracking. For a timed snooze it stores now as the
     * start time, then sets the matching flag, each with a separate commit. The poll handler
     * compares that start time against the period. OFF sets CHAT_HEAD_NOTIFICATION false, so ticks
     * return at once, then stops the service and cancels the timer.
     */
    protected void applySnooze(SnoozeDuration duration) {
        Log.d("stop allll-", "stop alll");
        SharedPreferences sharedPreferences = getSharedPreferences("FKM_FILE", Context.MODE_PRIVATE);
        hideOverlays(true);
        // Forgetting the app lets the first tick after the snooze show the head again over it.
        responseShown = false;
        currentPackage = "";
        switch (duration) {
            case MINT_15:
                sharedPreferences.edit().putLong("SERVICE_OF_FOR_15_MINT", System.currentTimeMillis()).commit();
                sharedPreferences.edit().putBoolean("IS_SERVICE_OF_FOR_15_MINT", true).commit();
                break;
            case HOUR_1:
                sharedPreferences.edit().putLong("SERVICE_OF_FOR_1_HOUR", System.currentTimeMillis()).commit();
                sharedPreferences.edit().putBoolean("IS_SERVICE_OF_FOR_1_HOUR", true).commit();
                break;
            case HOUR_8:
                sharedPreferences.edit().putLong("SERVICE_OF_FOR_8_HOUR", System.currentTimeMillis()).commit();
                sharedPreferences.edit().putBoolean("IS_SERVICE_OF_FOR_8_HOUR", true).commit();
                break;
            case HOUR_24:
                sharedPreferences.edit().putLong("SERVICE_OF_FOR_24_HOUR", System.currentTimeMillis()).commit();
                sharedPreferences.edit().putBoolean("IS_SERVICE_OF_FOR_24_HOUR", true).commit();
                break;
            case OFF:
                sharedPreferences.edit().putBoolean("CHAT_HEAD_NOTIFICATION", false).commit();
                Intent i = new Intent(this, ChatHeadService.class);
                stopService(i);
                pollTimer.cancel();
            default:
                break;
        }
    }
    private ExpandableListView.OnChildClickListener        childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id)
        {
            // Returning false leaves the click to ExpandableListView's default handling.
            return (false);
        }
    };
    private ExpandableListView.OnGroupClickListener     groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
        {
            Log.d("group click", "click");
            // Returning false lets ExpandableListView expand or collapse the group as usual.
            return (false);
        }
    };

}
