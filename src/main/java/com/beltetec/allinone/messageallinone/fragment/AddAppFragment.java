/*
 * onCreate builds two parallel lists: apps for the data and names for the adapter, so one list
 * position indexes both. onListItemClick removes from each at that position to keep them aligned.
 * Constant.dbHelper must be set before this fragment is created.
 */
package com.beltetec.allinone.messageallinone.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltetec.allinone.messageallinone.PInfo;
import com.beltetec.allinone.messageallinone.PackageInstall;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.util.Constant;

import java.util.ArrayList;

/**
 * Lists the installed apps not yet stored. A tap stores the app with the added flag 1, so that it
 * shows on Home, and takes it off this list.
 */
public class AddAppFragment extends ListFragment {
    private ArrayList<PInfo> apps = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = new ArrayList<>();
        for (PInfo info : PackageInstall.getInstance(getActivity()).getInstalledApp)
            if (!Constant.dbHelper.CheckPackage(info.getPname())) {
                apps.add(info);
                names.add(info.getAppname());
            }
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The new row starts unlocked, with an empty last-open and an open count of "0". Removing
        // from apps here keeps its indexes matching the adapter row removed next.
        Constant.dbHelper.AddPackage(new EntityInstallInfo("", "0", apps.remove(position).getPname(), 0, 1));
        adapter.remove(adapter.getItem(position));
    }
}
