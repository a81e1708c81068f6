/*
 * Shows the installed apps that the app supports as a two-column grid, with a banner ad beneath.
 * onCreateView resets the lists, measures the screen and starts LoadData. Its background step
 * records newly found supported packages in the DBHelper database, then joins the stored rows with
 * the installed-app list. onPostExecute builds the grid and the ad on the main thread. The public
 * static packageInstall holds the package names shown and is refilled by every view creation.
 */
package com.beltetec.allinone.messageallinone.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.beltetec.allinone.messageallinone.PInfo;
import com.beltetec.allinone.messageallinone.PackageInstall;
import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.adapter.ItemInstallAdapter;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends Fragment {
    private ArrayList<EntityInstallInfo> entityInstallInfos;
    private RecyclerView listInstall;
    private ItemInstallAdapter itemInstall;
    /**
     * Static, so it outlives this fragment instance and is shared with other code; it is replaced
     * by a new empty list in each onCreateView and only grows during LoadData.
     */
    public static List<String> packageInstall;
    private RelativeLayout rlAdsBanner;
    private AdView adview;
    private DBHelper dbHelper;
    private View view;
    /**
     * Height of one grid item in pixels, set by ScreenSize before loading starts.
     */
    private int sizePerItem;
    private String adsId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.home_main, container, false);
        dbHelper = new DBHelper(getActivity());
        entityInstallInfos = new ArrayList<>();
        packageInstall = new ArrayList<>();

        // Needs the attached activity's window, so it runs here rather than in the background
        // task.
        ScreenSize();

        // view must already be inflated, because doInBackground reads its context and resources.
        LoadData load = new LoadData();
        load.execute();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Inserts a default row for each installed app whose package name is in supportedPackages and
     * not yet stored. The cost is installed × supported comparisons, plus one database check per
     * match.
     */
    private void AddToDb(ArrayList<PInfo> installedApps, List<String> supportedPackages) {

        for (int i = 0; i < installedApps.size(); i++)
            for (int j = 0; j < supportedPackages.size(); j++) {
                if (supportedPackages.get(j).equals(installedApps.get(i).getPname())) {
                    // CheckPackage keeps one row per package name across repeated launches.
                    if (!dbHelper.CheckPackage(installedApps.get(i).getPname()))
                        dbHelper.AddPackage(new EntityInstallInfo("", "0", installedApps.get(i).getPname(), 0, 0));
                }
            }
    }

    private void setupView(View view) {
        adsId = getActivity().getResources().getString(R.string.banner_id);

        // Integer division by 3 comes first, so 7 entries give 7 / 3 = 2, then 2 × 110 = 220 extra
        // pixels, while 1 or 2 entries give 0.
        int bonusPx = entityInstallInfos.size() / 3 * 110;
        listInstall = view.findViewById(R.id.home_main_rv_install);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, entityInstallInfos.size() * sizePerItem + bonusPx);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(listInstall.getContext(),
                linearLayoutManager.getOrientation());
        itemInstall = new ItemInstallAdapter(entityInstallInfos, getActivity(), adsId);
        // Two columns, so the adapter's items fill rows left to right in list order.
        listInstall.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        listInstall.setAdapter(itemInstall);
        listInstall.setNestedScrollingEnabled(false);
        // Nested scrolling is off so the parent layout does the scrolling.
        listInstall.setHasFixedSize(true);

        ///Ads
         rlAdsBanner = view.findViewById(R.id.adsBanner);
        adview= new AdView(getActivity());
        adview.setAdUnitId(adsId);


        // The banner spans the full width and is 60 dp high.
        adview.setAdSize(new AdSize(AdSize.FULL_WIDTH, 60));
        adview.loadAd(new AdRequest.Builder().build());
        // The container's visibility follows the ad result: a load failure hides it and a
        // successful load shows it.
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                rlAdsBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rlAdsBanner.setVisibility(View.VISIBLE);
            }
        });


        rlAdsBanner.addView(adview);


    }

    @Override
    public void onDestroyView() {
        // The banner exists only once setupView has run.
        if (adview != null) adview.destroy();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Runs the database and package-manager work off the main thread and hands the filled
     * entityInstallInfos to setupView.
     */
    private class LoadData extends AsyncTask<String, Long, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            final ArrayList<PInfo> installedApps = new ArrayList<>();
            installedApps.addAll(PackageInstall.getInstance(view.getContext()).getInstalledApp);

            List<String> supportedPackages = Arrays.asList(view.getResources().getStringArray(R.array.default_support_app_list));

            // Runs before GetAllPackage, so apps found on this launch already have rows to match
            // below.
            AddToDb(installedApps, supportedPackages);

             List<EntityInstallInfo> storedInfos = dbHelper.GetAllPackage();
            // Order follows installedApps, and only stored packages that are still installed are
            // kept. The five listed packages are inserted at index 0, so they come before the rest
            // in reverse order of discovery. For example, installed A (listed), B, C (listed)
            // gives C, A, B. Date, time and state come from the database row, while icon and name
            // come from the installed app.
            for (int j = 0; j < installedApps.size(); j++)
                for (int i = 0; i < storedInfos.size(); i++)
                    if (storedInfos.get(i).getPackageName().equals(installedApps.get(j).getPname())) {
                        // these packages are put at the top of the list
                        if (installedApps.get(j).getPname().equals("com.netvietgame.blockpluzz.free")
                                || installedApps.get(j).getPname().equals("com.ballbriker.netvietgame")
                                || installedApps.get(j).getPname().equals("com.net.my.calendar.ovulation")
                                || installedApps.get(j).getPname().equals("com.beltetec.pikachuclassic")
                                || installedApps.get(j).getPname().equals("com.protect.applock"))
                            entityInstallInfos.add(0, new EntityInstallInfo(storedInfos.get(i).getDateOpen(), storedInfos.get(i).getTimeOpen(), installedApps.get(j).getPname(), installedApps.get(j).getIcon(), installedApps.get(j).getAppname(), storedInfos.get(i).getState()));
                        else
                            entityInstallInfos.add(new EntityInstallInfo(storedInfos.get(i).getDateOpen(), storedInfos.get(i).getTimeOpen(), installedApps.get(j).getPname(), installedApps.get(j).getIcon(), installedApps.get(j).getAppname(), storedInfos.get(i).getState()));
                        // Names are added in discovery order, so unlike entityInstallInfos they
                        // are not moved to the top.
                        packageInstall.add(installedApps.get(j).getPname());
                    }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after loading, because setupView reads the filled
            // entityInstallInfos. A fragment that was left meanwhile has no activity to show them.
            if (getActivity() != null) setupView(view);
        }
    }
    /**
     * Must run while attached to an activity; getActivity() is dereferenced without a check.
     */
    private void ScreenSize()
    {
        DisplayMetrics displayMetrics= new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // One item is 1/9.5 of the screen height, truncated by the cast. For example, 1920 px
        // gives 202.1, so 202.
        sizePerItem = (int) (displayMetrics.heightPixels / 9.5);
    }


}
