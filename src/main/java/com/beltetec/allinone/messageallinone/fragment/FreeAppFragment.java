/*
 * Matches the package names in default_support_app_list against the ones PackageInstall found,
 * once in onCreate. The list shows package names, not labels, and keeps the array's order.
 */
package com.beltetec.allinone.messageallinone.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltetec.allinone.messageallinone.PInfo;
import com.beltetec.allinone.messageallinone.PackageInstall;
import com.beltetec.allinone.messageallinone.R;

import java.util.ArrayList;

/**
 * Lists the supported apps that are not installed. A tap opens the app's store page.
 */
public class FreeAppFragment extends ListFragment {
    private ArrayList<String> packages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> installed = new ArrayList<>();
        for (PInfo info : PackageInstall.getInstance(getActivity()).getInstalledApp)
            installed.add(info.getPname());
        for (String pname : getResources().getStringArray(R.array.default_support_app_list))
            if (!installed.contains(pname)) packages.add(pname);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, packages));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // A market: URI needs an installed store app to handle it; with none, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages.get(position))));
    }
}
