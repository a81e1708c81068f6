/*
 * Fills a RecyclerView with installed-app rows from a list of EntityInstallInfo, each row showing
 * last-open date, open count, name, icon and a lock toggle. Tapping a row opens BeautyActivity for
 * that package and then stores a new open count and date through Constant.dbHelper. Tapping the
 * lock restarts AppService and flips the item's state between 0 (unlocked) and 1 (locked), writing
 * it to the database and back into the entity. On Lollipop and later, locking needs usage-stats
 * data; if there is none, a dialog leads to the usage access settings instead. When the database
 * reports no stored password, any tap that starts from the unlocked state also opens
 * PinCodeActivity.
 */
package com.beltetec.allinone.messageallinone.adapter;

import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.activity.BeautyActivity;
import com.beltetec.allinone.messageallinone.activity.PinCodeActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.service.AppService;
import com.beltetec.allinone.messageallinone.util.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ItemInstallAdapter extends RecyclerView.Adapter<ItemInstallAdapter.MyViewHolder> {

    private List<EntityInstallInfo> entityInstallInfos;
    private Context context;
    private String adId;
    /**
     * Shared by all rows and overwritten on every bind and every lock tap, so it only holds the
     * value of the row touched last.
     */
    private int state = 0;
    private int[] arr = new int[]{3, 6, 9, 12, 15};
    private boolean setads = false;
    private AdView adView;

    /**
     * Keeps a reference to the caller's list, so getItemCount and each bind read its current
     * contents.
     */
    public ItemInstallAdapter(List<EntityInstallInfo> entityInstallInfos, Context context, String adId) {
        this.entityInstallInfos = entityInstallInfos;
        this.context = context;
        this.adId = adId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_install, parent, false);
        adView = new AdView(context);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Final so that the click listeners below act on the item bound at this moment; listeners
        // are replaced on every bind, so a recycled holder always follows its current item.
        final EntityInstallInfo info = entityInstallInfos.get(position);
        state = info.getState();
        // The open count is kept as a string; UpdateDb parses it as an integer.
        holder.tvLastOpen.setText(info.getDateOpen());
        holder.tvTimeOpen.setText(info.getTimeOpen());
        holder.tvName.setText(info.getAppName());
        holder.ivLogo.setImageDrawable(info.getImage());

        holder.layoutTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, BeautyActivity.class);
                it.putExtra("type", 0);
                it.putExtra("package", info.getPackageName());
                context.startActivity(it);
                UpdateDb(info);

            }
        });

        //Check lock app
        if (state == 0) {
            holder.ivLock.setImageResource(R.mipmap.ic_unlock);
        } else {
            holder.ivLock.setImageResource(R.mipmap.ic_lock);
        }

        //Lock app
        holder.rlLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppService is stopped and started again on every lock tap, before the new state
                // is written.
                ResetService();
                // Read again from the entity because the shared field may hold another row's state
                // after later binds.
                state = info.getState();
                if (state == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (checkPermission()) {
                            holder.ivLock.setImageResource(R.mipmap.ic_lock);
                            state = 1;
                            Constant.dbHelper.UpdateState(new EntityInstallInfo(info.getPackageName(), state));

                        } else {
                            // Without usage data the state stays 0 and the icon is unchanged;
                            // after granting access the user must tap again to lock.
                            permissionDialog();
                        }

                    } else {
                        holder.ivLock.setImageResource(R.mipmap.ic_lock);
                        state = 1;
                        Constant.dbHelper.UpdateState(new EntityInstallInfo(info.getPackageName(), state));

                    }
                    // This runs for every tap that started unlocked, including the one that only
                    // showed the permission dialog.
                    if (!Constant.dbHelper.CheckPass()) {
                        Intent it = new Intent(context, PinCodeActivity.class);
                        context.startActivity(it);
                    }
                } else {
                    holder.ivLock.setImageResource(R.mipmap.ic_unlock);
                    state = 0;
                    Constant.dbHelper.UpdateState(new EntityInstallInfo(info.getPackageName(), state));

                }
                // Writing back into the entity makes the next bind show the new icon without
                // reloading from the database.
                info.setState(state);

            }
        });


    }

    @Override
    public int getItemCount() {
        return entityInstallInfos.size();
    }


    //MyViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvLastOpen;
        TextView tvTimeOpen;
        TextView tvName;
        ImageView ivLogo;
        LinearLayout layoutTotal;
        ImageView ivLock;
        RelativeLayout rlLock;

        public MyViewHolder(View itemView) {
            super(itemView);
            //map variable
            tvLastOpen = itemView.findViewById(R.id.item_install_last_open);
            tvTimeOpen = itemView.findViewById(R.id.item_install_time);
            tvName = itemView.findViewById(R.id.install_tv_name);
            ivLogo = itemView.findViewById(R.id.install_iv_logo);
            layoutTotal = itemView.findViewById(R.id.install_layout_total);

            ivLock = itemView.findViewById(R.id.item_install_lock);
            rlLock = itemView.findViewById(R.id.item_install_lock_layout);

        }

    }

    //    Open other App
    public void openApp(final Context context, final String packageName) {
        PackageManager manager = context.getPackageManager();
        // getLaunchIntentForPackage gives null for a package with no launcher activity, and then
        // nothing is opened.
        Intent i = manager.getLaunchIntentForPackage(packageName);
        if (i != null) {
            //Intent is not null, we can open the app.
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
        }
    }

    private void UpdateDb(EntityInstallInfo info) {
        // The pattern gives the year, month and day, then " : ", then hour and minute joined by a
        // hyphen.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd : HH-mm");
        String date = df.format(Calendar.getInstance().getTime());
        // Example: a stored count of "4" becomes 5, which is saved with the current date and also
        // set on the entity so the row shows 5 when rebound; a non-numeric count makes parseInt
        // throw NumberFormatException.
        int timeOpen = Integer.parseInt(info.getTimeOpen()) + 1;
        Constant.dbHelper.UpdatePackage(new EntityInstallInfo(date, String.valueOf(timeOpen), info.getPackageName()));
        info.setTimeOpen(String.valueOf(timeOpen));
    }

    /**
     * Both buttons close the dialog; accept first opens the system usage access settings. Neither
     * button locks the app.
     */
    private void permissionDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_trackusage);
        TextView tvCancel = dialog.findViewById(R.id.track_usage_tv_cancel);
        TextView tvAccept = dialog.findViewById(R.id.track_usage_tv_accept);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                context.startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean checkPermission() {
        // Counts as granted only when daily usage stats for the 10,000 ms up to now come back
        // non-empty; a null or empty list returns false.
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
        long time = System.currentTimeMillis();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 10000, time);
        if (stats != null && !stats.isEmpty()) {
            return true;
        } else
            return false;
    }

    /**
     * Stopping before starting restarts the service even when it is already running.
     */
    private void ResetService() {
        context.stopService(new Intent(context, AppService.class));
        context.startService(new Intent(context, AppService.class));
    }
}
