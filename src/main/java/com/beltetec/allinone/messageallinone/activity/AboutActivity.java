/*
 * Shows a fixed page with no logic of its own, built from fragment_about each time the fragment
 * creates its view.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetec.allinone.messageallinone.R;

/**
 * The About screen, a fragment that MainActivity puts in R.id.frame.
 */
public class AboutActivity extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // False because the fragment manager attaches the returned view to the container itself;
        // attaching it here as well would add it twice.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
