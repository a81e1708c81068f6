package com.beltetec.allinone.messageallinone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.activity.MainActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.util.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the device's part for the tests and the example: the phone's other apps, the user's
 * answers to the permission screens, and time passing.
 */
public final class Device {
    public static final String WHATSAPP = "com.whatsapp", VIBER = "com.viber.voip",
            APPLOCK = "com.protect.applock", NOTES = "com.example.notes";

    /** Puts WhatsApp, Viber and App Lock (supported; App Lock pinned) and Notes (not) on the device. */
    public static Application setUp() throws Exception {
        Field instance = PackageInstall.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        install(WHATSAPP, "WhatsApp");
        install(NOTES, "Notes");
        install(VIBER, "Viber");
        install(APPLOCK, "App Lock");
        return RuntimeEnvironment.getApplication();
    }

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addActivityIfNotPresent(main);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** The user allows drawing over other apps and storage access. */
    public static void grantOverlayAndStorage() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The user allows usage access: usage stats of the last seconds can be read. */
    public static void grantUsageAccess() {
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(WHATSAPP).setFirstTimeStamp(now - 5000).setLastTimeStamp(now).build());
    }

    /** Lets the main looper and the clock run until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** Opens MainActivity and waits until Home shows its list. */
    public static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !homeRows(activity).isEmpty());
        return activity;
    }

    /** Home's rows as shown: name, open count and last open, each row a list. */
    public static List<List<String>> homeRows(MainActivity activity) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.home_main_rv_install);
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            rows.add(List.of(text(list.getChildAt(i), R.id.install_tv_name), text(list.getChildAt(i), R.id.item_install_time),
                    text(list.getChildAt(i), R.id.item_install_last_open)));
        return rows;
    }

    public static View homeRow(MainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.home_main_rv_install);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.install_tv_name).equals(name)) return list.getChildAt(i);
        throw new AssertionError(name + " is not on Home");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a drawer item. */
    public static void pick(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    /** The fragment in R.id.frame once the 350 ms swap has run. */
    public static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The texts a list screen shows. */
    public static List<String> items(ListFragment fragment) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < fragment.getListAdapter().getCount(); i++) items.add(fragment.getListAdapter().getItem(i).toString());
        return items;
    }

    public static EntityInstallInfo stored(String packageName) {
        for (EntityInstallInfo info : Constant.dbHelper.GetAllPackage())
            if (info.getPackageName().equals(packageName)) return info;
        return null;
    }

    public static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
