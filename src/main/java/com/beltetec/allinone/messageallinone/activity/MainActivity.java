/*
 * Runs the app's main screen, where a drawer menu and a three-tab bottom bar both swap fragments
 * into R.id.frame through OpenFragment. OpenFragment delays each swap by 350 ms and drops any swap
 * still waiting. onCreate sets up preferences, the ongoing notification, two services and five
 * interstitial ads, and the tab and drawer handlers show those ads later. Each ad reloads when it
 * closes and then opens OkActivity. The drawer's notification and lock-screen toggles store their
 * state in the "setting" preferences, and a static builder and manager let ShowNotification and
 * HideNotification post or cancel the notification.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.fragment.AddAppFragment;
import com.beltetec.allinone.messageallinone.fragment.FreeAppFragment;
import com.beltetec.allinone.messageallinone.fragment.HomeFragment;
import com.beltetec.allinone.messageallinone.service.AdsService;
import com.beltetec.allinone.messageallinone.service.AppService;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;
import com.beltetec.allinone.messageallinone.util.Constant;
import com.thefinestartist.finestwebview.FinestWebView;

public class MainActivity extends AppCompatActivity {
    /**
     * Created and loaded in InitFull. tabHome, tabList and tabInfo are shown by the three bottom
     * tabs, and tabMenu is shown whenever the drawer opens.
     */
    private InterstitialAd mInterstitialAd, tabList, tabInfo, tabHome, tabMenu;
    private boolean firstRun = true;

    private NavigationView navigationView;
    private boolean isActiveNotification, isActiveLockScreen;
    private SharedPreferences sharedPreferences;
    /**
     * Static, so the value carries over to later instances of this activity. Only drawer choices
     * set it: 0 for home and 1 for the add-app screen. ClearAppDialog reads it to reopen one of
     * those two screens, and bottom-bar taps leave it unchanged.
     */
    public static int navItemIndex = 0;
    private ImageView ivHome, ivGrid, ivAbout, ivStateNotification, ivStateLockScreen;
    private TextView tvHome, tvGrid, tvAbout;
    private FirebaseAnalytics mFirebaseAnalytics;
    private View notifiView, lockScreenView;
    /**
     * One editor is kept for the activity's whole life. Each toggle puts its key and commits,
     * which writes synchronously.
     */
    private SharedPreferences.Editor edit;
    private LinearLayout lnHome, lnGrid, lnAbout;
    /**
     * Main-thread handler. OpenFragment removes every callback on it before posting, so it must
     * carry nothing except fragment swaps.
     */
    private Handler handler;

    private DrawerLayout drawer;
    /**
     * Static together with manager so that the static ShowNotification and HideNotification can
     * reach them. Both are set only in AddNotification.
     */
    private static NotificationCompat.Builder builder;
    /**
     * Public and static like builder. It stays null until AddNotification runs.
     */
    public static NotificationManager manager;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activiti_w_drawer);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Firebase and Facebook app-event logging start first. The shared DBHelper is then stored
        // in Constant, where ClearData later reaches it.
        AppEventsLogger.activateApp(getApplication());
        // Lưu trữ data
        Constant.dbHelper = new DBHelper(MainActivity.this);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "OPEN");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        handler = new Handler();
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        // Needs drawer and toolbar already found, because the ActionBarDrawerToggle built inside
        // is given both.
        setUpNavigationView();
        // Preferences must be loaded before AddNotification runs, because it reads the
        // notification flag again.
        sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();

        // Defaults for keys that were never written: notification on and lock screen off.
        // AddNotification uses the same default for notification.
        isActiveNotification = sharedPreferences.getBoolean("notification", true);
        isActiveLockScreen = sharedPreferences.getBoolean("lockscreen", false);
        // Each toggle row is the action view of a drawer menu item. The state icon inside each row
        // is set to match the stored flag.
        notifiView = navigationView.getMenu().findItem(R.id.menu_notification).getActionView();
        lockScreenView = navigationView.getMenu().findItem(R.id.menu_lock_screen).getActionView();
        ivStateNotification = notifiView.findViewById(R.id.item_toggle_iv_state);
        ivStateLockScreen = lockScreenView.findViewById(R.id.item_toggle_iv_state);
        ivStateNotification.setImageResource(isActiveNotification ? R.mipmap.ic_toggle_on : R.mipmap.ic_toggle_off);
        ivStateLockScreen.setImageResource(isActiveLockScreen ? R.mipmap.ic_toggle_on : R.mipmap.ic_toggle_off);
        // Always posts the notification first, then cancels it straight away if the setting is
        // off. Either way builder and manager are set for later toggling.
        AddNotification();
        // Both services are started on every onCreate. Calling startService on a service that is
        // already running only delivers another start command.
        startService(new Intent(this, AppService.class));
        startService(new Intent(this, AdsService.class));
        setupBottom();
        // Highlights the home tab to match the HomeFragment opened below. The tab click handlers
        // call show on the ads that InitFull creates.
        changeColor(1);
        InitFull();
        // Mặc định là màn home
        OpenFragment(new HomeFragment());
    }

    // ---------------------------Init Full --------------------------------_//
    private void InitFull() {

        // Home
        mInterstitialAd = new InterstitialAd(this);
        // All five ads follow one pattern: set the unit id from resources, request a first ad, and
        // attach a listener. On close, the listener requests the next ad and then launches
        // OkActivity.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.full_home));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An InterstitialAd shows once per load, so a new request is made right away to
                // have the next show ready.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Intent it = new Intent(MainActivity.this, OkActivity.class);
                startActivity(it);
            }

            @Override
            public void onAdLoaded() {
                if (firstRun) {
                    firstRun = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        // List
        tabList = new InterstitialAd(this);
        // Shown when the grid tab is tapped in setupBottom.
        tabList.setAdUnitId(getResources().getString(R.string.full_tablist));
        tabList.loadAd(new AdRequest.Builder().build());
        tabList.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                tabList.loadAd(new AdRequest.Builder().build());
                Intent it = new Intent(MainActivity.this, OkActivity.class);
                startActivity(it);
            }

            @Override
            public void onAdLoaded() {
                if (firstRun) {
                    firstRun = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        // info
        tabInfo = new InterstitialAd(this);
        // Shown when the about tab is tapped.
        tabInfo.setAdUnitId(getResources().getString(R.string.full_tab_info));
        tabInfo.loadAd(new AdRequest.Builder().build());
        tabInfo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                tabInfo.loadAd(new AdRequest.Builder().build());
                Intent it = new Intent(MainActivity.this, OkActivity.class);
                startActivity(it);
            }

            @Override
            public void onAdLoaded() {
                if (firstRun) {
                    firstRun = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        // Home
        tabHome = new InterstitialAd(this);
        // Shown when the home tab is tapped.
        tabHome.setAdUnitId(getResources().getString(R.string.full_tab_home));
        tabHome.loadAd(new AdRequest.Builder().build());
        tabHome.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                tabHome.loadAd(new AdRequest.Builder().build());
                Intent it = new Intent(MainActivity.this, OkActivity.class);
                startActivity(it);
            }

            @Override
            public void onAdLoaded() {
                if (firstRun) {
                    firstRun = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });


        // Menu
        tabMenu = new InterstitialAd(this);
        // Shown from onDrawerOpened each time the drawer opens.
        tabMenu.setAdUnitId(getResources().getString(R.string.full_menu));
        tabMenu.loadAd(new AdRequest.Builder().build());
        tabMenu.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                tabMenu.loadAd(new AdRequest.Builder().build());
                Intent it = new Intent(MainActivity.this, OkActivity.class);
                startActivity(it);
            }

            @Override
            public void onAdLoaded() {
                if (firstRun) {
                    firstRun = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }
    //-----------------------------Init Full------------------------------------------------//


    // Phần sử lý của navigation view
    private void setUpNavigationView() {
        // Home and add-app record navItemIndex, close the drawer and swap the fragment. The two
        // toggles flip their flag and icon and leave the drawer open. Rate, share, remove-ads and
        // about return early, so they skip the checked-state code at the end.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    case R.id.menu_home:
                        navItemIndex = 0;
                        drawer.closeDrawers();
                        OpenFragment(new HomeFragment());
                        break;
                    case R.id.menu_add_more_app:
                        navItemIndex = 1;
                        drawer.closeDrawers();
                        OpenFragment(new AddAppFragment());
                        break;
                    // Opens a confirmation dialog. The drawer is closed only by the dialog's
                    // buttons.
                    case R.id.menu_clear_data:
                        ClearAppDialog();
                        break;
                    case R.id.menu_lock_screen:
                        // The icon is chosen from the old value before the flag flips. For
                        // example, if the flag was true, the icon is set to off and the flag
                        // becomes false.
                        if (isActiveLockScreen)
                            ivStateLockScreen.setImageResource(R.mipmap.ic_toggle_off);
                        else ivStateLockScreen.setImageResource(R.mipmap.ic_toggle_on);
                        isActiveLockScreen = !isActiveLockScreen;
                        edit.putBoolean("lockscreen", isActiveLockScreen);
                        edit.commit();
                        break;
                    case R.id.menu_notification:
                        if (isActiveNotification)
                            ivStateNotification.setImageResource(R.mipmap.ic_toggle_off);
                        else ivStateNotification.setImageResource(R.mipmap.ic_toggle_on);
                        isActiveNotification = !isActiveNotification;
                        edit.putBoolean("notification", isActiveNotification);
                        edit.commit();
                        // Goes through the static helpers, which depend on AddNotification having
                        // set manager and builder in onCreate.
                        if (isActiveNotification) ShowNotification();
                        else HideNotification();
                        break;
                    case R.id.menu_rate:
                        openStore(MainActivity.this, getPackageName());
                        drawer.closeDrawers();
                        return true;
                    case R.id.menu_share:
                        ShareApp();
                        drawer.closeDrawers();
                        return true;
                    // Only closes the drawer.
                    case R.id.menu_remove_ads:
                        drawer.closeDrawers();
                        return true;
                    case R.id.menu_about:
                        // OpenFragment takes a Fragment, so AboutActivity must extend Fragment.
                        // navItemIndex is not changed here.
                        OpenFragment(new AboutActivity());
                        drawer.closeDrawers();
                        return true;
                    default:
                        break;
                }
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);
                return true;
            }
        });

        // Connects the toolbar's hamburger button to the drawer. The two string ids describe the
        // open and close actions for accessibility.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Show the menu interstitial whenever the drawer opens
                super.onDrawerOpened(drawerView);
                // onDrawerOpened fires on every full opening, including swipes, so the menu ad is
                // requested each time the drawer opens.
                tabMenu.show();
            }
        };
        //Setting the action bar drawer toggle to the drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // super runs first and by default finishes this activity, because fragment swaps here add
        // no back stack entries. BeautyActivity is then started with the extra type set to 1.
        super.onBackPressed();
        Intent it = new Intent(MainActivity.this, BeautyActivity.class);
        it.putExtra("type", 1);
        startActivity(it);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * removeCallbacksAndMessages(null) cancels any swap that has not run yet. For example, tapping
     * home and then grid 200 ms later drops the home swap, and only the grid fragment appears, at
     * about 550 ms. commitAllowingStateLoss lets a late swap run even after state is saved.
     */
    private void OpenFragment(final Fragment fragment) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // replace removes whatever fragment is in R.id.frame. Because nothing is added to
                // the back stack, Back does not return to the earlier screen.
                fragmentTransaction.replace(R.id.frame, fragment, null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }, 350);

    }

    /**
     * Builds an ongoing notification that reopens MainActivity when tapped, and posts it with id
     * 0.
     */
    private void AddNotification() {
        //Cần hiên thị dòng Notification ở đây
        builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Start the VideoCall")
                .setContentText("Your all in one social network in VideoCall").setOngoing(true);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        // Stored statically so the drawer toggle can repost or cancel the notification without
        // this instance.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.build());
        if (!sharedPreferences.getBoolean("notification", true))
            manager.cancelAll();
    }

    /**
     * Needs AddNotification to have run first, or manager and builder are null.
     */
    public static void ShowNotification() {
        // Posting again with id 0 replaces the existing notification rather than adding a second
        // one.
        manager.notify(0, builder.build());
    }

    public static void HideNotification() {
        // cancelAll removes every notification this app has posted, whatever its id, not only id
        // 0.
        manager.cancelAll();
    }

    /**
     * Shares a plain-text store link built from the package name. The chooser lets the user pick
     * the target app.
     */
    private void ShareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBodyText = "https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "VideoCall");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        startActivity(Intent.createChooser(sharingIntent, "Shearing Option"));
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, the
     * ActivityNotFoundException path opens the web store page in a FinestWebView.
     */
    private void openStore(Context context, String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            new FinestWebView.Builder(context).show("https://play.google.com/store/apps/details?id=" + appPackageName);
        }
    }

    /**
     * Called only from the clear-data dialog's accept button. It uses the Constant.dbHelper set in
     * onCreate, so it runs on the UI thread.
     */
    private void ClearData() {
        Constant.dbHelper.RemovePass();
        Constant.dbHelper.RemoveAppAdd("1");
        Constant.dbHelper.UpdateStateToDef();
    }

    /**
     * Runs the confirmation dialog. Both buttons dismiss it and close the drawer, and only accept
     * clears data.
     */
    private void ClearAppDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_clear_data);
        dialog.setTitle("Clear Data");
        Button btnAccept = dialog.findViewById(R.id.dialog_accept);
        Button btnCancel = dialog.findViewById(R.id.dialog_cancel);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment swap only runs 350 ms later, so ClearData below finishes first and
                // the new fragment is built from the cleared data. If the screen came from a
                // bottom tab, the last drawer screen replaces it.
                if (navItemIndex == 0) OpenFragment(new HomeFragment());
                else if (navItemIndex == 1) OpenFragment(new AddAppFragment());
                ClearData();
                dialog.dismiss();
                drawer.closeDrawers();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                drawer.closeDrawers();
            }
        });

        dialog.show();
    }

    //---------------------------------------------------------------------------------//
    private void setupBottom() {
        // Each of the three tabs calls show on its ad, highlights itself through changeColor, and
        // schedules its fragment. When the ad closes, its listener opens OkActivity over the new
        // screen.
        lnHome = findViewById(R.id.main_layout_home);
        lnGrid = findViewById(R.id.main_layout_grid);
        lnAbout = findViewById(R.id.main_layout_about);
        ivHome = findViewById(R.id.main_iv_home);
        ivGrid = findViewById(R.id.main_iv_grid);
        ivAbout = findViewById(R.id.main_iv_about);
        tvHome = findViewById(R.id.main_tv_home);
        tvGrid = findViewById(R.id.main_tv_grid);
        tvAbout = findViewById(R.id.main_tv_about);

        lnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabHome.show();
                changeColor(1);
                OpenFragment(new HomeFragment());
            }
        });
        lnGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabList.show();
                changeColor(2);
                OpenFragment(new FreeAppFragment());
            }
        });
        lnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabInfo.show();
                changeColor(3);
                OpenFragment(new AboutActivity());
            }
        });
    }

    /**
     * 1 is home, 2 is grid and 3 is about. The chosen tab gets the black icon and colorBrowne
     * text, and the other two turn grey. Any other value leaves all six views unchanged.
     */
    private void changeColor(int type) {
        if (type == 1) {
            ivHome.setImageResource(R.mipmap.icon_home_black);
            ivGrid.setImageResource(R.mipmap.icon_grid_grey);
            ivAbout.setImageResource(R.mipmap.icon_about_grey);
            tvHome.setTextColor(getResources().getColor(R.color.colorBrowne));
            tvGrid.setTextColor(getResources().getColor(R.color.colorGreyLight));
            tvAbout.setTextColor(getResources().getColor(R.color.colorGreyLight));
        } else if (type == 2) {
            ivHome.setImageResource(R.mipmap.icon_home_grey);
            ivGrid.setImageResource(R.mipmap.icon_grid_black);
            ivAbout.setImageResource(R.mipmap.icon_about_grey);
            tvHome.setTextColor(getResources().getColor(R.color.colorGreyLight));
            tvGrid.setTextColor(getResources().getColor(R.color.colorBrowne));
            tvAbout.setTextColor(getResources().getColor(R.color.colorGreyLight));
        } else if (type == 3) {
            ivHome.setImageResource(R.mipmap.icon_home_grey);
            ivGrid.setImageResource(R.mipmap.icon_grid_grey);
            ivAbout.setImageResource(R.mipmap.icon_about_black);
            tvHome.setTextColor(getResources().getColor(R.color.colorGreyLight));
            tvGrid.setTextColor(getResources().getColor(R.color.colorGreyLight));
            tvAbout.setTextColor(getResources().getColor(R.color.colorBrowne));
        }
    }
}
