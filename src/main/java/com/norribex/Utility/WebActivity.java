/*
 * Shows the WEBURL intent extra in a WebView and, for store links, runs a cashback banner above
 * it. While stage is 0, each progress update shows the activating text. The first page that
 * finishes outside the links redirect address sets stage to 1, recolors the banner, and may show a
 * tooltip and confetti. After that, tapping the banner opens a bottom sheet with the store's
 * cashback terms. Banner content comes from static state in AppConstants and DealDetail, which
 * this screen reads and partly resets.
 */
package com.norribex.Utility;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.norribex.Deals.DealDetail;
import com.norribex.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class WebActivity extends AppCompatActivity {
    private WebView webView;
    private TextView tvloadingText, tvstaticCashbackText, tvcashbackText;
    private ImageView ivback, logogif, ivlogoloading, ivArrowTnc, ivFkmlogo, ivMenu;
    private LinearLayout llloadingtext, llBackLayout;
    /**
     * The WEBURL extra as first loaded. Copy, the URL-list checks and onPageFinished all compare
     * against this value, not the page currently shown.
     */
    private String webUrl = "";
    /**
     * Holds 0 until onPageFinished marks cashback activated, then 1 for the rest of this activity.
     * It gates the progress text, the activation effects and the banner tap.
     */
    private int stage = 0;
    private KonfettiView konfettiView;

    /**
     * Emits up to 50 rectangle particles over five seconds, each living two seconds, across the
     * full width at the top. The stage check means it runs at most once per visit.
     */
    private void showConfetti() {
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).max(50);

        // Confetti burst from the top edge of the screen
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000)
                .shapes(new Shape.Rectangle(0.2f))
                .sizes(new Size(20, 5f, 0.2f))
                .position(0, 0, 1, 0)
                .build();

        konfettiView.start(party);
    }

    private void showTermsSheet() {
        BottomSheetDialog btDialog = new BottomSheetDialog(WebActivity.this);
        btDialog.setContentView(R.layout.bottomsheet_terms);
        // The dialog's BottomSheetBehavior is read from its private behavior field by reflection.
        // If that fails, the exception is swallowed and the sheet still shows without the
        // callback.
        try {
            Field behavior = btDialog.getClass().getDeclaredField("behavior");

            behavior.setAccessible(true);

            BottomSheetBehavior behaviour = (BottomSheetBehavior) behavior.get(btDialog);
            behaviour.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Any drag is turned back into the expanded state, so the sheet cannot be
                    // dragged partway or down.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

            });
        } catch (Exception e) {

        }

        final WebView webCashbackView = btDialog.findViewById(R.id.webViewTerms);
        webCashbackView.getSettings().setJavaScriptEnabled(true);

        webCashbackView.setWebViewClient(new WebViewClient() {

            // Links tapped inside the terms page keep loading in the sheet's own WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webCashbackView.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        // The terms are per store. AppConstants.storeId is appended as store_id, so it must hold
        // the current store by the time the banner is tapped.
        webCashbackView.loadUrl("https://api.exampledeals.example/redirectinfo?store_id=" + AppConstants.storeId);

        btDialog.show();
    }

    /**
     * The on-screen back arrow and back layout both come here. Because setCancelable is false,
     * only Yes (which finishes the activity) or No closes the dialog.
     */
    private void showLeaveDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Would you like to leave the page?");
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder1.setCancelable(false);

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Looks up tvloadingText again on each call. It also installs a banner click listener that
     * opens the terms sheet without checking stage, replacing the one set in onResume.
     * onPageFinished relies on this lookup having already run through onProgressChanged before it
     * touches tvloadingText.
     */
    public void setLoadingText(final String text) {
        tvloadingText = findViewById(R.id.tvloadingtext);
        tvloadingText.setText(text);

        llloadingtext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsSheet();
            }
        });
    }

    /**
     * System back first steps through WebView history and leaves only when there is none. The
     * on-screen back controls ask through the leave dialog instead.
     */
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.loadweb);

        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        ivMenu = findViewById(R.id.ivMenu);
        logogif = findViewById(R.id.logogif);
        ivlogoloading = findViewById(R.id.ivloading);
        ivArrowTnc = findViewById(R.id.ivArrowTnc);
        ivFkmlogo = findViewById(R.id.ivFkmlogo);
        tvstaticCashbackText = findViewById(R.id.tvCashbackText);
        webView = findViewById(R.id.webview);
        tvcashbackText = findViewById(R.id.tvCashback);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE makes every page come from the network instead of the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        // DOM storage and databases let store sites keep session state during this visit. Wide
        // viewport plus overview mode fit desktop-width pages to the screen.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webUrl = getIntent().getStringExtra("WEBURL");

        ivback = findViewById(R.id.ivback);
        llBackLayout = findViewById(R.id.llBackLayout);
        konfettiView = findViewById(R.id.konfettiView);
        llloadingtext = findViewById(R.id.llloadingtext);

        // CookieManager is process-wide, so this clears cookies for every WebView in the app.
        // Together with the cache, form-data and history clears, each visit starts without earlier
        // session data.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();

        Glide.with(this.getApplicationContext()).asGif().load(R.drawable.fkmgiflogo).into(logogif);

        Log.e("CashbackText", AppConstants.cashbackAmount + "");
        // A non-empty amount shows the amount and the activation animation. With amount "5",
        // rateType "1" shows "5%" and resets rateType to "", while any other rateType shows
        // "Rs.5".
        if (AppConstants.cashbackAmount.length() > 0) {
            tvcashbackText.setVisibility(View.VISIBLE);

            if (DealDetail.rateType.equals("1")) {
                DealDetail.rateType = "";
                tvcashbackText.setText(AppConstants.cashbackAmount + "%");
            } else
                tvcashbackText.setText("Rs." + AppConstants.cashbackAmount);

            ivlogoloading.setVisibility(View.VISIBLE);
            tvstaticCashbackText.setVisibility(View.VISIBLE);
            tvcashbackText.setVisibility(View.VISIBLE);
            Glide.with(this.getApplicationContext()).asGif().load(R.drawable.activationgif).into(ivlogoloading);
        } else {
            // With no amount, mode "2" removes the cashback texts from the layout (GONE), and
            // other modes keep their space (INVISIBLE). The banner row is hidden either way.
            if (AppConstants.cashbackMode.equals("2")) {
                llloadingtext.setVisibility(View.GONE);
                tvstaticCashbackText.setVisibility(View.GONE);
                tvcashbackText.setVisibility(View.GONE);
            } else {
                llloadingtext.setVisibility(View.GONE);
                tvstaticCashbackText.setVisibility(View.INVISIBLE);
                tvcashbackText.setVisibility(View.INVISIBLE);
            }
        }

        // Info and social pages never show the banner, whatever the cashback state.
        if (webUrl.equals(AppConstants.facebookUrl) || webUrl.equals(AppConstants.twitterUrl) || webUrl.equals(AppConstants.youtubeUrl)
                || webUrl.equals(getResources().getString(R.string.faqurl)) ||
                webUrl.equals(getResources().getString(R.string.tncUrl)) ||
                webUrl.equals(getResources().getString(R.string.cashback_works)) ||
                webUrl.equals(AppConstants.googlePageUrl) ||
                webUrl.equals(AppConstants.linkedinUrl) ||
                webUrl.equals(AppConstants.telegramUrl) ||
                webUrl.equals(getResources().getString(R.string.aboutusurl))) {
            llloadingtext.setVisibility(View.GONE);
            tvstaticCashbackText.setVisibility(View.INVISIBLE);
            tvcashbackText.setVisibility(View.INVISIBLE);
        }

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, final String url) {

                // This is the same URL list as above, tested against webUrl. A redirect from the
                // first URL does not change which branch runs.
                if (!webUrl.equals(AppConstants.facebookUrl) &&
                        !webUrl.equals(AppConstants.twitterUrl)
                        && !webUrl.equals(AppConstants.youtubeUrl)
                        && !webUrl.equals(getResources().getString(R.string.faqurl))
                        && !webUrl.equals(getResources().getString(R.string.tncUrl))
                        && !webUrl.equals(getResources().getString(R.string.cashback_works))
                        && !webUrl.equals(AppConstants.googlePageUrl) &&
                        !webUrl.equals(AppConstants.linkedinUrl) &&
                        !webUrl.equals(AppConstants.telegramUrl) &&
                        !webUrl.equals(getResources().getString(R.string.aboutusurl))) {

                    // Pages under the links redirect address are treated as intermediate hops, and
                    // activation waits for the first page that finishes outside it. For example,
                    // with a links page followed by a store page, only the store page's finish
                    // sets stage to 1.
                    if (!url.contains("https://exampledeals.example/links")) {
                        if (stage == 0) {
                            stage = 1;

                            // Mode "2" is consumed here and reset to "1", with no tooltip or
                            // confetti this time. Otherwise the tooltip and confetti show only
                            // when an amount is set.
                            if (AppConstants.cashbackMode.equals("2")) {
                                AppConstants.cashbackMode = "1";
                            } else {
                                if (AppConstants.cashbackAmount.length() > 0) {
                                    showTooltipView(llloadingtext);
                                    showConfetti();
                                }
                            }

                            // Switches the banner to its activated look: white text, green
                            // background, the terms arrow shown and the loading animation hidden.
                            tvloadingText.setTextColor(getResources().getColor(R.color.white));
                            llloadingtext.setBackground(getResources().getDrawable(R.drawable.rounded_green_6));
                            ivArrowTnc.setVisibility(View.VISIBLE);
                            ivlogoloading.setVisibility(View.GONE);

                            Glide.with(WebActivity.this.getApplicationContext()).load(R.drawable.cb_green).into(ivFkmlogo);
                            // Besides the text, this call rebinds the banner tap to open the terms
                            // sheet.
                            setLoadingText("Cashback Activated  ");
                        }
                    }
                } else {
                    // On info pages, the banner is hidden again after every page finish.
                    llloadingtext.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                // Progress fires repeatedly while loading. Each call before activation rewrites
                // the text and rebinds the banner tap.
                if (stage == 0) {
                    setLoadingText("Activating Cashback  ");
                }
            }
        });

        // KitKat and newer draw the WebView on a hardware layer, older versions in software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.loadUrl(getIntent().getStringExtra("WEBURL"));
    }

    /**
     * Home closes with the right-slide animation, action_url opens the copy or open-in-Chrome
     * popup also used by ivMenu, and action_share shares the intent's URL. Every case then still
     * calls super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            case R.id.action_url:
                View menuItemView = findViewById(R.id.action_url);
                PopupMenu popup = new PopupMenu(WebActivity.this, menuItemView);

                popup.inflate(R.menu.browser_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.actionCopy:
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                                // webUrl is copied even when empty. The toast appears only for a
                                // non-empty link.
                                ClipData clip = ClipData.newPlainText("label", webUrl);
                                clipboard.setPrimaryClip(clip);
                                if (webUrl.length() > 0) {
                                    AppUtils.showShortToast(WebActivity.this, "Link Copied");
                                }
                                break;

                            case R.id.actionChrome:
                                // Opens the original intent URL, not the page now shown, and
                                // targets Chrome first.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("WEBURL")));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setPackage("com.android.chrome");
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    // Chrome browser presumably not installed so allow user to choose instead
                                    intent.setPackage(null);
                                    startActivity(intent);
                                }
                                break;
                        }

                        return true;
                    }
                });

                popup.show();
                break;
            case R.id.action_share:
                AppUtils.shareText(this, getIntent().getStringExtra("WEBURL"));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Listeners are reattached on every resume. Before activation the llloadingtext listener does
     * nothing until setLoadingText runs again; once stage is 1 it opens the terms sheet.
     */
    protected void onResume() {
        super.onResume();

        // Rebuilt on each resume. It offers the same copy and open-in-Chrome popup as the
        // action_url menu item.
        ivMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(WebActivity.this, ivMenu);

                popup.inflate(R.menu.browser_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.actionCopy:
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", webUrl);
                                clipboard.setPrimaryClip(clip);
                                if (webUrl.length() > 0) {
                                    AppUtils.showShortToast(WebActivity.this, "Link Copied");
                                }
                                break;

                            case R.id.actionChrome:
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("WEBURL")));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setPackage("com.android.chrome");
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    // Chrome browser presumably not installed so allow user to choose instead
                                    intent.setPackage(null);
                                    startActivity(intent);
                                }
                                break;
                        }

                        return true;
                    }
                });

                popup.show();
            }
        });

        llloadingtext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until cashback is activated
                if (stage == 1) {
                    showTermsSheet();
                }
            }
        });

        ivback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });

        llBackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });
    }

    /**
     * Tooltip 101 sits above the given view and closes on a tap inside it, not outside, or after
     * 5000 ms. It activates after 300 ms and dims the screen with an overlay.
     */
    public void showTooltipView(View view) {
        it.sephiroth.android.library.tooltip.Tooltip.make(this,
                new it.sephiroth.android.library.tooltip.Tooltip.Builder(101)
                        .anchor(view, it.sephiroth.android.library.tooltip.Tooltip.Gravity.TOP)
                        .closePolicy(new it.sephiroth.android.library.tooltip.Tooltip.ClosePolicy()
                                        .insidePolicy(true, false)
                                        .outsidePolicy(false, false)
                                , 5000)
                        .activateDelay(300)
                        .showDelay(0)
                        .text("Tap here to check the cashback\nT&C for this store.")
                        .withStyleId(R.style.ToolTipLayoutCustomStyle)
                        .maxWidth(700)
                        .withArrow(true)
                        .withOverlay(true)
                        .build()).show();
    }
}
