package com.norribex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.norribex.Brands.Brands;
import com.norribex.Login.Leaderboard;
import com.norribex.Login.LoginActivity;
import com.norribex.Profile.PublicProfile;
import com.norribex.Settings.ChangePassword;
import com.norribex.Settings.Settings;
import com.norribex.Utility.AppConstants;
import com.norribex.Utility.AppUtils;
import com.norribex.Utility.PreferenceStore;
import com.norribex.Wallet.MyWallet;
import com.norribex.adapters.DealsPagerAdapter;
import com.norribex.adapters.MenuExpandableAdapter;
import com.norribex.models.Counter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
        // The pages (the hot-deals feed and the cashback stores) write the header views above,
        // so the adapter is set after they are found.
        viewPager.setAdapter(new DealsPagerAdapter(getSupportFragmentManager(), 2, getResources().getStringArray(R.array.dealtabs)));
        viewPager.setCurrentItem(0);
        setupDrawerMenu();
    }

    /**
     * The drawer rows in MenuExpandableAdapter's fixed order: row 2 never expands and row 10 holds
     * the social links and the version, so My Wallet follows it. Rows for the user's own data ask
     * for a login first.
     */
    private void setupDrawerMenu() {
        final List<Counter> rows = new ArrayList<>();
        rows.add(new Counter(getString(R.string.menu_home), android.R.drawable.ic_menu_view));
        rows.add(new Counter(getString(R.string.menu_profile), android.R.drawable.ic_menu_myplaces));
        rows.add(new Counter(getString(R.string.leader_title), android.R.drawable.ic_menu_sort_by_size));
        rows.add(new Counter(getString(R.string.brands), android.R.drawable.ic_menu_agenda));
        rows.add(new Counter(getString(R.string.setting), android.R.drawable.ic_menu_preferences));
        rows.add(new Counter(getString(R.string.menu_cashback_works), android.R.drawable.ic_menu_info_details));
        rows.add(new Counter(getString(R.string.menu_faq), android.R.drawable.ic_menu_help));
        rows.add(new Counter(getString(R.string.menu_terms), android.R.drawable.ic_menu_info_details));
        rows.add(new Counter(getString(R.string.menu_about), android.R.drawable.ic_menu_info_details));
        rows.add(new Counter(getString(R.string.reset_pwd_ttle), android.R.drawable.ic_lock_lock));
        rows.add(new Counter(getString(R.string.menu_follow_us), android.R.drawable.ic_menu_share));
        rows.add(new Counter(getString(R.string.mywallet), android.R.drawable.ic_menu_agenda));
        rows.add(new Counter(getString(R.string.menu_logout), android.R.drawable.ic_lock_power_off));
        final ExpandableListView menuList = findViewById(R.id.menuList);
        menuList.setAdapter(new MenuExpandableAdapter(this, rows, new HashMap<Counter, List<Counter>>(), menuList));
        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int position, long id) {
                openMenuRow(position);
                return true;
            }
        });
    }

    private void openMenuRow(int position) {
        drawerLayout.closeDrawer(GravityCompat.START);
        if ((position == 1 || position == 4 || position == 9 || position == 11 || position == 12) && !AppUtils.isLoggedIn(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        switch (position) {
            case 0: viewPager.setCurrentItem(0); break;
            case 1:
                AppConstants.profileMenuFlag = "23";
                startActivity(new Intent(this, PublicProfile.class)
                        .putExtra(AppConstants.configKeyK, prefs.getPref("sdfsajfgafjgasflas")));
                break;
            case 2: startActivity(new Intent(this, Leaderboard.class)); break;
            case 3: startActivity(new Intent(this, Brands.class)); break;
            case 4: startActivity(new Intent(this, Settings.class)); break;
            case 5: AppUtils.openWebActivity(this, getString(R.string.menu_cashback_works), getString(R.string.cashback_works)); break;
            case 6: AppUtils.openWebActivity(this, getString(R.string.menu_faq), getString(R.string.faqurl)); break;
            case 7: AppUtils.openWebActivity(this, getString(R.string.menu_terms), getString(R.string.tncUrl)); break;
            case 8: AppUtils.openWebActivity(this, getString(R.string.menu_about), getString(R.string.aboutusurl)); break;
            case 9: startActivity(new Intent(this, ChangePassword.class)); break;
            case 11: startActivity(new Intent(this, MyWallet.class)); break;
            case 12: logOut(); break;
            default: break;
        }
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

    /**
     * Clears the session, keeping the device registration id as Settings does, and returns to the
     * start screen with the back stack emptied.
     */
    private void logOut() {
        String registerId = prefs.getPref(AppConstants.configKeyS);
        prefs.clearAll();
        prefs.setPref(AppConstants.configKeyS, registerId);
        Intent intent = new Intent(this, StartScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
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
