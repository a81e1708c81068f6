package com.beltetec.allinone.messageallinone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * Type 0 opens the app named by "package" (nothing when it has no launch intent); type 1 only
 * closes. Either way the screen finishes at once.
 */
public class BeautyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("type", 1) == 0) {
            Intent it = getPackageManager().getLaunchIntentForPackage(getIntent().getStringExtra("package"));
            if (it != null) startActivity(it);
        }
        finish();
    }
}
