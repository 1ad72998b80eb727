package com.norribex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.squareup.picasso.Picasso;

/**
 * The home screen every route ends in: a ViewPager under a toolbar, and a drawer whose header shows
 * the user. The header views are static so the home feed and the settings screens can update them.
 */
public class Hamburger extends AppCompatActivity {
    public static ViewPager viewPager;
    public static View goldIcon;
    public static TextView cashbackAvailableText, cashbackPendingText;
    public static TextView notificationCountText, messageCountText;
    public static ImageView navUserImage;
    private DrawerLayout drawerLayout;
    private TextView navUserName;
    private PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hamburger);
        prefs = new PreferenceStore(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        viewPager = findViewById(R.id.viewPager);
        goldIcon = findViewById(R.id.goldIcon);
        cashbackAvailableText = findViewById(R.id.cashbackAvailable);
        cashbackPendingText = findViewById(R.id.cashbackPending);
        notificationCountText = findViewById(R.id.notificationCount);
        messageCountText = findViewById(R.id.messageCount);
        navUserImage = findViewById(R.id.navUserImage);
        navUserName = findViewById(R.id.navUserName);
    }

    /**
     * The header is filled on every resume, so a login or a profile change shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppUtils.isLoggedIn(this)) {
            navUserName.setText(prefs.getPref("adfhfauafgadufasja"));
            String imageUrl = prefs.getPref("egfahfgkGFAHGFKdA");
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.get().load(imageUrl).placeholder(R.drawable.user_placeholder).into(navUserImage);
            }
        } else {
            navUserName.setText(getString(R.string.guest));
        }

        goldIcon.setVisibility(prefs.getPref("hjgfasfsfsfdfsffsfshgshafgsahgfas").equals("1") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
